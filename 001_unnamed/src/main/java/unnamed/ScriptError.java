package unnamed;

// An error that a script reports to its ScriptListener
public class ScriptError {
}
