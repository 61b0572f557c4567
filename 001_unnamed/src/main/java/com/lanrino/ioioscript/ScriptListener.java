/*
 * Callbacks for a script being loaded or unloaded, or failing with a ScriptError.
 */
package com.lanrino.ioioscript;

import unnamed.ScriptError;

// Load, unload and error callbacks
public interface ScriptListener {
   void Load();
   void Unload();
   void Error(ScriptError err);
}
