/*
 * Carries no colour. Its name is always the fixed label "Image".
 */
package choices;

/**
 * A picture the user picks as the background.
 */
public class ImageChoice extends BackgroundChoice {
    public ImageChoice() {
        super("Image");
    }
}
