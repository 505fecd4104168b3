package com.ixdavo.samkoonyun.presenter;

/**
 * Lets a presenter say whether its text ignores the language and redraw its text.
 */
public interface ILanguage {
    boolean isSame();

    void refreshLanguage();
}
