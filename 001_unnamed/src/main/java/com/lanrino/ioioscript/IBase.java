/*
 * ImageViewIF implements this interface, and its SetId just stores the given id in a public field.
 */
package com.lanrino.ioioscript;

// What every script-facing control has: the id that the script knows it by
public interface IBase {
   void SetId(String controlId);
}
