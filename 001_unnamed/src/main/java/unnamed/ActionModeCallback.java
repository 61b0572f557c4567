/*
 * Fulfils the ActionMode contract with no effect. The constructor keeps nothing, every setter
 * drops its argument, invalidate and finish do nothing, and every getter returns null, getMenu and
 * getMenuInflater included. Code handed this mode must therefore check for null before using its
 * menu or inflater.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.lanrino.ioioscript.WebViewIF;

// With noactionbar, the action mode that shows nothing
public final class ActionModeCallback extends ActionMode {

    public ActionModeCallback(WebViewIF webViewIF) {
    }

    public final void setTitle(CharSequence title) {
    }

    public final void setTitle(int resId) {
    }

    public final void setSubtitle(CharSequence subtitle) {
    }

    public final void setSubtitle(int resId) {
    }

    public final void setCustomView(View view) {
    }

    public final void invalidate() {
    }

    public final void finish() {
    }

    public final Menu getMenu() {
        return null;
    }

    public final CharSequence getTitle() {
        return null;
    }

    public final CharSequence getSubtitle() {
        return null;
    }

    public final View getCustomView() {
        return null;
    }

    public final MenuInflater getMenuInflater() {
        return null;
    }
}
