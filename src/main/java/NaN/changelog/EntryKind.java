package NaN.changelog;

/**
 * Tells version headers apart from information items in the changelog.
 */
public enum EntryKind{

    // nagłówek wersji
    VersionHeader,

    // informacja
    Information

}
