/*
 * List row carrying a progress value and two int bounds named as colors. The Builder collects the
 * values and build passes them to the constructor; setProgress later changes the value.
 * getSubtitle derives the subtitle from progress on every call, so it follows setProgress without
 * a rebuild.
 */
package listitems;

import android.graphics.drawable.Drawable;

import java.util.Locale;

public class ProgressItem extends ListItem {
    public final int id;
    public Drawable icon;
    public String title;
    public String subtitleFormat;
    public int startColor;
    public int endColor;
    public int progress;
    public int doneProgress;
    public String doneSubtitle;

    public ProgressItem(int id, Drawable icon, String title, int startColor, int endColor, int progress, String subtitleFormat, String doneSubtitle, int doneProgress) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.startColor = startColor;
        this.endColor = endColor;
        this.progress = progress;
        this.subtitleFormat = subtitleFormat;
        this.doneSubtitle = doneSubtitle;
        this.doneProgress = doneProgress;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Once progress equals doneProgress, the fixed doneSubtitle wins. A null format, or one with
     * no '%', comes back unchanged. Otherwise progress is the single format argument, so "%d%%" at
     * 42 gives "42%".
     */
    @Override
    public String getSubtitle() {
        if (progress == doneProgress) return doneSubtitle;

        if (subtitleFormat == null || !subtitleFormat.contains("%")) return subtitleFormat;

        // Formatting uses the default locale, so digits follow the device locale. A conversion
        // that cannot take an int, such as %f, throws IllegalFormatConversionException.
        return String.format(Locale.getDefault(), subtitleFormat, progress);
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDoneProgress() {
        return doneProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public static class Builder {
        public final int id;
        public Drawable icon;
        public String title;
        public String subtitleFormat;
        /**
         * Builder defaults are bounds 0 and 100, progress 0 and doneProgress -1. The done subtitle
         * therefore appears only when progress is -1 or setDone is called.
         */
        public int startColor = 0;
        public int endColor = 100;
        public int progress = 0;
        public int doneProgress = -1;
        public String doneSubtitle;

        public Builder(int id) {
            this.id = id;
        }

        public Builder setDone(int doneProgress, String doneSubtitle) {
            this.doneProgress = doneProgress;
            this.doneSubtitle = doneSubtitle;
            return this;
        }

        public Builder setColors(int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitleFormat(String subtitleFormat) {
            this.subtitleFormat = subtitleFormat;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public ProgressItem build() {
            return new ProgressItem(id, icon, title, startColor, endColor, progress, subtitleFormat, doneSubtitle, doneProgress);
        }
    }
}
