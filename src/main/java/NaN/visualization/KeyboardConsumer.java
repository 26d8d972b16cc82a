package NaN.visualization;

import NaN.calc.Calculator;

/**
 * Receives the Calculator to use as its keyboard.
 */
public interface KeyboardConsumer{
    void setKeyboard(Calculator keyboard);
}
