/*
 * Custom view that draws an optional bitmap centred at the top, with a text label in one or two
 * styles. onDraw picks one of two layouts: single-line labels anchored to the bottom edge when
 * wrapping is off or the view is a dashboard tile, otherwise wrapped text placed under the image.
 * Both layouts hand the text layout to TextDrawer. mainStyle and accentStyle draw the same string
 * and differ in size, colour and whether they are enabled. Touch events toggle a pressed flag that
 * darkens the bitmap on the next draw, and onMeasure sizes the view to the image.
 */
package NaN.label;

import NaN.calc.PaintFactory;
import NaN.calc.TextSizeType;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

public class LabelView extends View {

    private Integer index = null;

    private final int accentColor = Color.rgb(74, 130, 189);

    private final float smallTextSize = PaintFactory.dpToPxFloat(11f);
    private final float largeTextSize = PaintFactory.dpToPxFloat(16f);
    private final float defaultTextSize = PaintFactory.getTextSize(TextSizeType.TEXTSIZE);

    private String text;
    private Bitmap image;
    private Bitmap previousImage;

    /**
     * Vertical space between the image and the wrapped text; initLargeStyle sets it to zero.
     */
    private int gap = PaintFactory.dpToPx(3);
    private TextStyle accentStyle = new TextStyle();
    private TextStyle mainStyle = new TextStyle();
    private boolean wrapText = false;
    private boolean dashboardTile = false;

    private final static int bottomOffset = PaintFactory.dpToPx(0);

    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pressed = false;
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    LightingColorFilter pressedFilter;

    public LabelView(Context context) {
        super(context);
        init(context, false);
    }

    public LabelView(Context context, boolean largeText) {
        super(context);
        init(context, largeText);
    }

    private void init(Context context, boolean largeText) {
        // Multiplies each colour channel by 0xCC/0xFF, about 80%, with nothing added, which
        // darkens the pressed bitmap.
        pressedFilter = new LightingColorFilter(0xFFCCCCCC, 0);
        // Drawing and clicking must be enabled for onDraw to run and for touches to reach
        // onTouchEvent. wrapText is then forced on, so a new label uses the wrapped layout until
        // setWrappedText(false) or setDashboardTile(true).
        setWillNotDraw(false);
        setClickable(true);
        if (largeText) {
            initLargeStyle();
        } else {
            initSmallStyle();
        }
        initAccentStyle();
        dashboardTile = false;
        wrapText = true;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAndColor(String text, int color) {
        this.text = text;
        mainStyle.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int boxOffset = getPaddingLeft();
        int padding = getPaddingTop();
        int rightPadding = getPaddingRight();
        int bottomPadding = getPaddingBottom();

        int width = getWidth();
        int height = getHeight();

        // A disabled view only lowers alpha to 150 of 255; pressed keeps full alpha and applies
        // the darkening filter.
        if (!isEnabled()) {
            bitmapPaint.setAlpha(150);
        } else if (pressed) {
            bitmapPaint.setAlpha(255);
            bitmapPaint.setColorFilter(pressedFilter);
        } else {
            bitmapPaint.setAlpha(255);
            bitmapPaint.setColorFilter(null);
        }
        int iconHeight = 0;
        if (image != null) {
            iconHeight = image.getHeight();
            // Centres the image horizontally, with its top at the top padding.
            int middle = width / 2 - image.getWidth() / 2;
            canvas.drawBitmap(image, middle, padding, bitmapPaint);
        }

        boolean drawMain = mainStyle.isEnabled();
        boolean drawAccent = accentStyle.isEnabled();

        int sideLabelOffset = boxOffset + PaintFactory.dpToPx(6);
        // TextDrawer treats labelWidth as a right edge and subtracts x; for example, width 200
        // with no padding at density 1 gives x 6, edge 191, and 185 px of room.
        int labelWidth = width - boxOffset - rightPadding - PaintFactory.dpToPx(9);

        String drawText = text;

        float mainTextSize = mainStyle.getTextSize();
        // textPaint is used only to measure the text in the wrapped layout below, so it must carry
        // mainStyle's size.
        textPaint.setTextSize(mainTextSize);
        if (!wrapText || dashboardTile) {
            // single-line labels are anchored to the bottom edge
            int bottom = height - padding - bottomPadding - bottomOffset;
            if (drawMain && drawAccent) {
                drawText(canvas, accentStyle, sideLabelOffset, labelWidth, bottom);
                // With both styles, the accent sits on the bottom line and the main text 1.5 text
                // sizes above it; for example, size 16 and bottom 100 put the main baseline at 76.
                drawText(canvas, mainStyle, sideLabelOffset, labelWidth, (int) (bottom - mainTextSize * 1.5f));
            } else if (drawMain) {
                drawText(canvas, mainStyle, sideLabelOffset, labelWidth, bottom);
            } else if (drawAccent) {
                drawText(canvas, accentStyle, sideLabelOffset, labelWidth, bottom);
            }
        } else {
            // wrapped text is placed below the image, partly overlapping its lower third
            int top = padding + iconHeight + gap - iconHeight / 3;
            // Example: padding 4, icon 60 and gap 3 give top 4+60+3-20 = 47; size 16 then gives
            // bottom 95, room for three lines.
            int bottom = top + 3 * (int) mainTextSize;
            if (drawMain && drawAccent) {
                drawWrappedText(canvas, mainStyle, sideLabelOffset, labelWidth, top, bottom);
                // The measured width is compared with the full view width, not labelWidth. Wider
                // text moves the accent baseline to top + 3*size - 7, otherwise it sits at top +
                // 1.5*size.
                int y = (int) (textPaint.measureText(drawText) > width ? top + (3 * mainTextSize - 7) : top + 1.5f * mainTextSize);
                drawText(canvas, accentStyle, sideLabelOffset, labelWidth, y);
            } else if (drawMain) {
                drawWrappedText(canvas, mainStyle, sideLabelOffset, labelWidth, top, bottom);
            } else if (drawAccent) {
                // An accent-only label in the wrapped layout uses top as its baseline.
                drawText(canvas, accentStyle, sideLabelOffset, labelWidth, top);
            }
        }
    }

    /**
     * Always uses the bold default typeface, whatever the style's typeface. Centring is requested
     * when the flags contain Typeface.BOLD, and since Paint.ANTI_ALIAS_FLAG and Typeface.BOLD are
     * both 1, the styles set in init are centred.
     */
    private void drawText(Canvas canvas, TextStyle style, int x, int maxWidth, int y) {
        String drawText = text;
        Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
        painter.setTextSize(style.getTextSize());
        painter.setColor(style.getColor());
        painter.setTypeface(Typeface.DEFAULT_BOLD);
        TextDrawer.drawEllipsizedText(canvas, drawText, (float) x, (float) maxWidth, (float) y, painter, (style.getFlags() & Typeface.BOLD) == Typeface.BOLD);
    }

    /**
     * Uses the same centring test, takes the typeface from the style, and draws at most three
     * lines.
     */
    private void drawWrappedText(Canvas canvas, TextStyle style, int x, int maxWidth, int y, int bottom) {
        String drawText = text;
        Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
        painter.setTextSize(style.getTextSize());
        painter.setColor(style.getColor());
        painter.setTypeface(Typeface.defaultFromStyle(style.getTypefaceStyle()));
        TextDrawer.drawWrappedText(canvas, drawText, (float) x, (float) maxWidth, (float) y, (float) bottom, painter, (style.getFlags() & Typeface.BOLD) == Typeface.BOLD, 3);
    }

    public void initAccentStyle() {
        accentStyle.setFlags(Paint.ANTI_ALIAS_FLAG);
        accentStyle.setColor(accentColor);
        accentStyle.setTextSize(defaultTextSize);
        accentStyle.setEnabled(false);
    }

    public void initSmallStyle() {
        mainStyle.setFlags(Paint.ANTI_ALIAS_FLAG);
        mainStyle.setColor(Color.BLACK);
        mainStyle.setTextSize(smallTextSize);
        mainStyle.setTypefaceStyle(Typeface.NORMAL);
        mainStyle.setEnabled(true);
    }

    public void initLargeStyle() {
        mainStyle.setFlags(Paint.ANTI_ALIAS_FLAG);
        mainStyle.setColor(Color.BLACK);
        mainStyle.setTextSize(largeTextSize);
        mainStyle.setTypefaceStyle(Typeface.NORMAL);
        mainStyle.setEnabled(true);
        gap = PaintFactory.dpToPx(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel change the pressed tint; every event still goes to super so
        // that click handling keeps working.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is replaced. The view measures as the image alone, and text adds
        // nothing; a tile without image keeps the width from super and its minimum height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        // Example: a 120x80 image measures 120x80 whatever the measure spec.
        int width = image != null ? image.getWidth() : getMeasuredWidth();
        if (image != null) height += image.getHeight();
        else height = getSuggestedMinimumHeight();
        setMeasuredDimension(width, height);
    }

    public void setImage(Bitmap image) {
        // The replaced bitmap is kept in previousImage; no redraw or relayout is requested here.
        previousImage = this.image;
        this.image = image;
    }

    public void setImageAndSelectedImage(int imageResId) {
        this.image = BitmapFactory.decodeResource(getResources(), imageResId);
        // Images wider than the screen are scaled to the screen width minus 20dp, and their height
        // is reduced by 10dp, so the aspect ratio is not kept.
        if (this.image.getWidth() > PaintFactory.getDisplayMetrics().widthPixels)
            this.image = Bitmap.createScaledBitmap(this.image, PaintFactory.getDisplayMetrics().widthPixels - PaintFactory.dpToPx(20), this.image.getHeight() - PaintFactory.dpToPx(10), true);
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setWrappedText(boolean wrappedText) {
        this.wrapText = wrappedText;
    }

    /**
     * Setting this true, or wrapText false, selects the bottom-anchored single-line layout.
     */
    public void setDashboardTile(boolean isDashboardTile) {
        this.dashboardTile = isDashboardTile;
    }
}
