package app.ui;

/**
 * A part of the screen that reacts to a click on its control.
 */
public interface Panel {
    void handleClick();
}
