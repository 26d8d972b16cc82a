package NaN.keyboard;

/**
 * How a key is drawn and handled; each key class fixes its own type.
 */
public enum KeyType{


    // typ klawisza: zwykły tekstowy
    Button,

    // typ klawisza: grafika
    Image,

    // typ klawisza: grafika specjalna
    ImageSpecial,

    // typ klawisza: tekstowy specjalny
    ButtonSpecial,

    // typ klawisza: pokazanie rozwiązania
    ShowSolutionButton
}
