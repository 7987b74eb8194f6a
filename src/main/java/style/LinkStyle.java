package style;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * The look of a text that opens a link: underlined.
 */
public final class LinkStyle {

    private LinkStyle() {
    }

    public static void apply(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
