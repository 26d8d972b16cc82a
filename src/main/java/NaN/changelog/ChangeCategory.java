package NaN.changelog;

/**
 * The kind of change a detailed changelog entry describes.
 */
public enum ChangeCategory{

    // new feature
    ApplicationFeature,


    // bug fix
    BugFix,

    // application look
    ApplicationLook
}
