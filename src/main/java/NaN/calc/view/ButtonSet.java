/*
 * Gives access to four button result holders by position.
 */
package NaN.calc.view;

import NaN.calc.ResultHolder;

public interface ButtonSet
{
    ResultHolder getFirstButton();

    ResultHolder getSecondButton();

    ResultHolder getThirdButton();

    ResultHolder getFourthButton();
}
