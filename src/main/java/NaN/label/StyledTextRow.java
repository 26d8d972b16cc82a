/*
 * A horizontal row whose children, look and drawing depend on the RowStyle passed in. The
 * WithBackground styles get a tappable icon, a spacer that takes leftover width and a content
 * strip. Normal gets a red label, a content strip and a red divider drawn in onDraw. Title gets a
 * RelativeLayout holding a back icon, a label capped at half the screen width and a content strip
 * aligned to the right. initViews builds all of this once in the constructor; addContent,
 * setTextValue and setTextColor then write into the views it made, and taps on the icon or the
 * Title label call onBackPressed on the hosting Activity.
 */
package NaN.label;

import NaN.calc.PaintFactory;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class StyledTextRow extends LinearLayout {

    /**
     * The value 14, scaled by PaintFactory and applied in dip units in initViews.
     */
    private static final float baseTextSize = PaintFactory.scaleFloat(14f);

    private LabelTextView label;
    private RowStyle style;
    private Paint dividerPaint;
    /**
     * Horizontal inset in pixels for the divider; both styles that set it use 0.
     */
    private int dividerOffset;
    /**
     * Receives the views passed to addContent; it is created only for Normal, Title and the
     * WithBackground styles.
     */
    private LinearLayout contentRow;

    /**
     * Drawable resource for the WithBackground icon; it stays 0 unless the four-argument
     * constructor is used.
     */
    private int iconResId;

    private boolean showIcon = false;

    public StyledTextRow(Context context){

        super(context);
        this.style = RowStyle.Normal;
        initViews();

    }

    public StyledTextRow(Context context, RowStyle rowStyle) {
        super(context);
        this.style = rowStyle;
        // Only this constructor makes the row itself clickable.
        this.setClickable(true);
        initViews();
    }

    public StyledTextRow(Context context, RowStyle rowStyle, int iconResId, boolean showIcon) {
        super(context);
        this.style = rowStyle;
        this.iconResId = iconResId;
        this.showIcon = showIcon;
        initViews();
    }

    public String getTextValue() {
        return this.label.getText().toString();
    }


    private void initViews() {
        Context context = this.getContext();
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // The WithBackground styles create no label and no dividerPaint, so the label and color
        // methods need one of the other styles.
        if (this.style == RowStyle.WithBackground || this.style == RowStyle.WithBackgroundAndGraphic) {
            ImageView leftIcon = new ImageView(context);
            // leftIcon gets padding but no image, and joins the layout only when showIcon is set,
            // as an extra touch area beside the icon.
            if (this.showIcon) {
                leftIcon.setPadding(PaintFactory.dpToPx(2), PaintFactory.dpToPx(3), 0, PaintFactory.dpToPx(3));
                this.addView(leftIcon);
            }
            final ImageView image = new ImageView(context);
            image.setImageResource(this.iconResId);
            if (showIcon) {
                // A negative left padding of 5dp pulls the icon toward leftIcon.
                image.setPadding(PaintFactory.dpToPx(-5), PaintFactory.dpToPx(0), 0, PaintFactory.dpToPx(0));

                // Both icon views light up together on press and clear on release or cancel.
                // Returning false leaves the event to the view's normal handling, so the click
                // listener below still fires.
                image.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            image.setBackgroundColor(Color.rgb(0, 160, 219));
                            leftIcon.setBackgroundColor(Color.rgb(0, 160, 219));
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            image.setBackgroundDrawable(null);
                            leftIcon.setBackgroundDrawable(null);
                        }
                        return false;
                    }
                });
                // A tap calls onBackPressed; the cast throws ClassCastException if the context is
                // not an Activity.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                    }
                });
                leftIcon.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            image.setBackgroundColor(Color.rgb(0, 160, 219));
                            leftIcon.setBackgroundColor(Color.rgb(0, 160, 219));
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            image.setBackgroundDrawable(null);
                            leftIcon.setBackgroundDrawable(null);
                        }
                        return false;
                    }
                });
                leftIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                    }
                });
            }
            this.addView(image);
            ImageView padder = new ImageView(context);
            // Weight 1 makes the spacer take all leftover width, which pushes contentRow to the
            // right end.
            LayoutParams padderParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            padder.setLayoutParams(padderParam);
            this.addView(padder);

            contentRow = new LinearLayout(context);
            LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            contentRow.setLayoutParams(contentLayoutParams);
            contentRow.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(contentRow);

        } else {

            // The white background also lets this ViewGroup run onDraw, which is where the divider
            // is drawn.
            this.setBackgroundColor(Color.WHITE);
            this.dividerPaint = new Paint();

            this.label = new LabelTextView(context);
            LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            this.label.setLayoutParams(labelLayout);
            this.label.setGravity(Gravity.CENTER_VERTICAL);
            this.label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // The size is set in dip here; the Title branch later overrides it with
            // setTextSize(float), which uses scaled pixels.
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize);
            this.label.setEllipsize(TextUtils.TruncateAt.END);
            this.label.setMinLines(1);
            // The label shows up to two lines, then is cut with an ellipsis at the end.
            this.label.setMaxLines(2);
            if (this.style == RowStyle.Normal) {
                // Normal uses a red divider 2dp thick, in the same color as the label.
                this.dividerPaint.setColor(Color.rgb(0xdd, 0x4b, 0x39));
                this.dividerPaint.setStrokeWidth(PaintFactory.density * 2);
                this.label.setTextColor(Color.rgb(0xdd, 0x4b, 0x39));

                this.label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                this.label.setPadding(PaintFactory.dpToPx(3), PaintFactory.dpToPx(0), PaintFactory.dpToPx(3), PaintFactory.dpToPx(3));

                // 0 times density is always 0, so the divider spans the full width.
                this.dividerOffset = (int) (0 * PaintFactory.density);

                this.applyLayoutParams();
                this.addView(this.label);
                // contentRow comes after the weighted label, so added content sits at the right
                // end.
                contentRow = new LinearLayout(context);
                LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                contentRow.setLayoutParams(contentLayoutParams);
                contentRow.setOrientation(LinearLayout.HORIZONTAL);
                this.addView(contentRow);
            } else if (this.style == RowStyle.Title) {
                // Title puts a RelativeLayout, tab, into the row; the image, label, spacer and
                // contentRow are placed inside it by layout rules.
                RelativeLayout tab = new RelativeLayout(context);
                final RelativeLayout.LayoutParams tabLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                this.addView(tab);
                contentRow = new LinearLayout(context);
                this.dividerPaint.setStrokeWidth(PaintFactory.density * 4);
                // Making the label clickable lets it receive the back tap and show the pressed
                // highlight.
                this.label.setClickable(true);

                this.label.setTextColor(Color.rgb(0xe8, 0x4e, 0x0f));
                this.label.setTextSize(PaintFactory.scaleFloat(16f));
                final LinearLayout.LayoutParams itemLayout2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                this.label.setLayoutParams(itemLayout2);
                this.label.setPadding((int) (2 * PaintFactory.density), 0, PaintFactory.dpToPx(2), 0);
                this.dividerOffset = (int) (0 * PaintFactory.density);
                final ImageView image = new ImageView(context);
                // A generated id lets the label's RIGHT_OF and ALIGN rules refer to the image.
                image.setId(View.generateViewId());
                image.setPadding(PaintFactory.dpToPx(2), PaintFactory.dpToPx(3), 0, PaintFactory.dpToPx(3));
                RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                imageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                RelativeLayout.LayoutParams labelLayout2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The label sits to the right of the image and shares its top and bottom, so the
                // two highlight as one block.
                labelLayout2.addRule(RelativeLayout.RIGHT_OF, image.getId());
                labelLayout2.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
                labelLayout2.addRule(RelativeLayout.ALIGN_TOP, image.getId());
                tab.addView(image);
                // Same paired highlight as the icon: touching either the label or the image colors
                // both.
                this.label.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            image.setBackgroundColor(Color.rgb(0, 160, 219));
                            StyledTextRow.this.label.setBackgroundColor(Color.rgb(0, 160, 219));
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            image.setBackgroundDrawable(null);
                            StyledTextRow.this.label.setBackgroundDrawable(null);
                        }
                        return false;
                    }
                });

                image.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            image.setBackgroundColor(Color.rgb(0, 160, 219));
                            StyledTextRow.this.label.setBackgroundColor(Color.rgb(0, 160, 219));
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            image.setBackgroundDrawable(null);
                            StyledTextRow.this.label.setBackgroundDrawable(null);
                        }
                        return false;
                    }
                });
                // Tapping either the image or the label calls onBackPressed on the hosting
                // Activity.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                    }
                });
                this.label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                    }
                });

                this.applyLayoutParams();
                // The label is added with labelLayout2, which replaces the LinearLayout params set
                // on it earlier.
                tab.addView(this.label, labelLayout2);
                this.contentRow.setOrientation(LinearLayout.HORIZONTAL);
                ImageView padder = new ImageView(context);
                LayoutParams padderLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                padder.setLayoutParams(padderLayout);
                RelativeLayout.LayoutParams padderTab = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                padderTab.addRule(RelativeLayout.RIGHT_OF, this.label.getId());
                padderTab.addRule(RelativeLayout.LEFT_OF, this.contentRow.getId());
                tab.addView(padder, padderTab);
                RelativeLayout.LayoutParams contentTab = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // contentRow is pinned to the right edge of tab.
                contentTab.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                tab.addView(contentRow, contentTab);
                // Caps the label at half the current display width in pixels; for example, a
                // display 1080px wide allows at most 540px. updateForConfiguration repeats this
                // when the configuration changes.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                this.label.setMaxWidth(metrics.widthPixels / 2);
            }
        }
    }

    public void setEllipsize(TextUtils.TruncateAt location){
        // Forces a single line so the chosen truncation applies; this also overrides the two-line
        // maximum set in initViews.
        this.label.setSingleLine(true);
        this.label.setEllipsize(location);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The divider is drawn for Normal, Green and Yellow; the WithBackground styles have no
        // dividerPaint at all.
        if (this.style != RowStyle.WithBackground && this.style != RowStyle.WithBackgroundAndGraphic && this.style != RowStyle.Title) {

            // Lifts the line by half its stroke so the whole stroke stays inside the view; for
            // example, a 4px stroke at height 60 gives y = 58. Widths under 1, such as the default
            // hairline 0, count as 1.
            float dividerY = getHeight() - Math.max(this.dividerPaint.getStrokeWidth(), 1f) / 2f;
            canvas.drawLine(
                    0 + this.dividerOffset,
                    dividerY,
                    getWidth() - this.dividerOffset,
                    dividerY,
                    this.dividerPaint);
        }
    }

    public void applyLayoutParams() {
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextColor(int textColor) {
        this.label.setTextColor(textColor);
        // The divider follows the text color.
        this.dividerPaint.setColor(textColor);
    }
    public void setTextValue(String value){
        this.label.setText(value);
    }
    public void addContent(View content) {
        // Views are appended left to right after any views added earlier.
        this.contentRow.addView(content);
    }

    public void updateForConfiguration(Configuration newConfig) {
        // Only Title depends on screen width, so the other styles leave their views unchanged.
        if (this.style == RowStyle.Title) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            this.label.setMaxWidth(metrics.widthPixels / 2);
        }
    }

}
