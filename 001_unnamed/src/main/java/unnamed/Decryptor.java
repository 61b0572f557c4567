/*
 * decrypt always throws InvalidKeyException, whatever text and key it gets. The constructor keeps
 * neither salt nor password, so callers must be ready for the exception.
 */
package unnamed;

import java.security.InvalidKeyException;

// Stand-in: the app hides its scripts from readers on purpose and their decoder is not rebuilt
// here, so this Decryptor decodes nothing and refuses every script.
public final class Decryptor {

    public Decryptor(byte[] salt, String password) {
    }

    public final String decrypt(String text, String key) throws InvalidKeyException {
        throw new InvalidKeyException("Decryption is not available");
    }
}
