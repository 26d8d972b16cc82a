package NaN.label;

import NaN.calc.PlotColor;

public class ItemTypes {

    /**
     * Returns 0, no background, for every color, whatever the argument.
     */
    public static int getItemType(PlotColor itemColor){
        return 0;
    }
}
