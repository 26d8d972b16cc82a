package geometry.presentation;

import main.common.mathlab.pro.R;

/**
 * Colour and picture of one figure button in FormulaSelectionActivity. PresentationFactory sets
 * the colour; every figure shows the same placeholder picture.
 */
public class FormulaIcon
{
    private int color;
    private int image = R.drawable.presentation_placeholder;

    public void setColor(int color)
    {
        this.color = color;
    }

    public int getColor()
    {
        return color;
    }

    public int getImage()
    {
        return image;
    }
}
