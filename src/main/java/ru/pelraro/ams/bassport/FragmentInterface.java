/*
 * Host callbacks that screens use to swap fragments, show snackbars or error dialogs, hide the
 * keyboard, log events and prompt for reviews.
 */
package ru.pelraro.ams.bassport;

import androidx.fragment.app.Fragment;

public interface FragmentInterface {
    void showFragmentIn(Fragment fragment, int idFragmentContainer);
    void showSnakbarString(String message);
    void hideKeybord();
    void sendMetric(String nameEvent);
    void showSnakbarError(int idRString);
    void showDialogError(int idStringRes);
    void showReviewDialog();
}
