/*
 * Wraps one TextView inside a RelativeLayout as a single subtitle cue with a start and an end
 * timestamp. Create builds the hidden view and attaches it. AddText appends styled text through
 * SetSpan and SetAlign, and Display and Hide toggle visibility. Destroy detaches the view and
 * drops the builder and layout params. Before Create or after Destroy, the methods that use the
 * view check those fields for null and return without doing anything.
 */
package com.huawei.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SubtitleView
{
	private static final String TAG = "SubtitleView";
    private Context activity;
    private RelativeLayout rl;
    private RelativeLayout.LayoutParams layoutParams;
    private TextView textView;
    private SpannableStringBuilder stringBuilder;
    private int startTS;
    private int endTS;

    /**
     * Both timestamps start at zero, so a cue added to a controller at any non-negative time is
     * destroyed at once unless setStartTS and setEndTS are called before AddView.
     */
    public SubtitleView()
    {
        activity = null;
        rl = null;
        layoutParams = null;
        textView = null;
        stringBuilder = null;
        startTS = 0;
        endTS = 0;
    }

    /**
     * Returns false without touching any state if either argument is null. Otherwise the TextView
     * starts as GONE, so it stays invisible until Display. The layout params are kept in a field
     * so that SetAlign can later add rules to them.
     */
    public boolean Create(Context activity, RelativeLayout rl)
    {
    	if (activity == null || rl == null)
    	{
    		return false;
    	}
    	
        this.activity = activity;
        this.rl = rl;
        this.layoutParams = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,  
        		LayoutParams.WRAP_CONTENT);
        textView = new TextView(this.activity);
        textView.setVisibility(View.GONE);
        textView.setLayoutParams(layoutParams);

        this.rl.addView(textView);
        stringBuilder = new SpannableStringBuilder("");
        textView.setText(stringBuilder);
        Log.d(TAG, "Create");
        
        return true;
    }

    public void UpdateRelativeLayout(RelativeLayout rl)
    {
    	if (null == rl)
    	{
    		return;
    	}
    	
    	// Only the layout used for sizing margins in SetAlign changes; the TextView is not moved
    	// into the new layout.
    	this.rl = rl;
    }

    public void Destroy()
    {
    	if ((layoutParams == null)
    			|| (stringBuilder == null)
    			|| (textView == null))
    	{
    		return;
    	}
    	
        // Detaches the view from whatever parent currently holds it rather than from rl, which
        // UpdateRelativeLayout may have replaced.
        if (textView.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
        // Nulling these fields makes a second Destroy, and any later AddText, CleanText, Display,
        // Hide or SetAlign, return early.
        textView = null;
        layoutParams = null;
        stringBuilder = null;
        Log.d(TAG, "SubtitleView Destroy");
    }

    public void Display()
    {
    	if (null == textView)
    	{
    		return;
    	}
    	
        textView.setVisibility(View.VISIBLE);
    }

    public void Hide()
    {
    	if (null == textView)
    	{
    		return;
    	}
    	
        textView.setVisibility(View.GONE);
    }

    public void AddText(CharSequence text, CharStyle style)
    {
    	if ((stringBuilder == null)
    			|| (textView == null))
    	{
    		return;
    	}
    	
        // Style spans are set on this piece alone before it is appended, so earlier text keeps its
        // own styling.
        SpannableString ss = new SpannableString(text);
        SetSpan(ss, style);
        stringBuilder.append(ss);
        textView.setText(stringBuilder);
        return;
    }

    public void CleanText()
    {
    	if ((stringBuilder == null)
    			|| (textView == null))
    	{
    		return;
    	}
    	
        // Only the text is cleared; the view stays attached and keeps its alignment rules.
        stringBuilder.clear();
        
        textView.setText(null);
        return;
    }
    
    public int getEndTS()
    {
        return endTS;
    }

    public void setEndTS(int endTS)
    {
        this.endTS = endTS;
    }

    public int getStartTS()
    {
        return startTS;
    }

    public void setStartTS(int startTS)
    {
        this.startTS = startTS;
    }

    private void SetSpan(SpannableString ss, CharStyle style)
    {
        // Background color
        switch (style.bgColor)
        {
        	case 0xFF0000FF: // blue
        	{
                ss.setSpan(new BackgroundColorSpan(Color.BLUE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        	}
        	case 0xFFFF0000: // red
        	{
                ss.setSpan(new BackgroundColorSpan(Color.RED), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        	}
        	case 0xFF008000: // green
        	{
                ss.setSpan(new BackgroundColorSpan(Color.GREEN), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        	}
        	case 0xFFFFFFFF: // white
        	{
                ss.setSpan(new BackgroundColorSpan(Color.WHITE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        	}
        	case 0xFF000000: // black
        	{
        	    ss.setSpan(new BackgroundColorSpan(Color.BLACK), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	    break;
        	}
        	default:
        	{
        	    break;
        	}
        }
        
        // Foreground color
        switch (style.fgColor)
        {
        	case 0xFF0000FF: // blue
        	{
        	    ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	    break;
        	}
        	case 0xFFFF0000: // red
        	{
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	    break;
        	}
        	case 0xFF008000: // green
        	{
                ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		break;
        	}
        	case 0xFFFFFFFF: // white
        	{
                ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        	}
        	case 0xFF000000: // black
        	{
                ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		break;
        	}
        	default:
        	{
        		break;
        	}
        }

        // Underline
        if (style.underline != 0)
        {
            ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // strikethrough
        if (style.strikethrough != 0)
        {
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // bold and italic
        if (style.bold != 0 && style.italic != 0)
        {
            ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (style.bold == 0 && style.italic != 0)
        {
            ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (style.bold != 0 && style.italic == 0)
        {
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // subscript superscript
        if (style.subscript != 0 && style.superscript == 0)
        {
            ss.setSpan(new SubscriptSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (style.subscript == 0 && style.superscript != 0)
        {
            ss.setSpan(new SuperscriptSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // typeface
        switch (style.typeface)
        {
            // Typeface codes outside 1 to 3 add no span, so the view's default family applies.
            case 0:
                break;
            case 1:
                ss.setSpan(new TypefaceSpan("monospace"), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                ss.setSpan(new TypefaceSpan("serif"), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 3:
                ss.setSpan(new TypefaceSpan("san serif"), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }

        // relative size
        ss.setSpan(new RelativeSizeSpan(style.relativeSize), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // Alignment acts on the whole TextView rather than on this text. Each call adds rules to
        // the same layout params without removing earlier ones.
        SetAlign(style);
    }
    
    private void SetAlign(CharStyle style)
    {
    	if (null == layoutParams)
    	{
    		return;
    	}
    	
        // Margins are percentages of the layout's current size, computed in integer maths with the
        // multiplication first. For example, a width of 1080 and a margin of 10 gives 1080*10/100
        // = 108 pixels. Before the layout has been measured its width is 0, so the margin is 0.
        switch (style.align.horizontal)
        {
            case 1: // center
            	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                break;
            case 2: // left
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.leftMargin = rl.getWidth() * style.leftMargin / 100;
                break;
            case 3: // right
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // The right margin uses leftMargin negated, so a value of -5 on a 1000-pixel-wide
                // layout gives 1000*-5*-1/100 = 50 pixels.
                layoutParams.rightMargin = rl.getWidth() * style.leftMargin * -1 / 100;
                break;
        }
        
        switch (style.align.vertical)
        {
            case 1: // middle
            	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            case 4: // top
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            	layoutParams.topMargin = rl.getHeight() * style.topMargin / 100;            	
                break;
            case 5: // bottom
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            	// The bottom margin likewise takes topMargin negated, as a percentage of the
            	// layout height.
            	layoutParams.bottomMargin = rl.getHeight() * style.topMargin * -1 / 100;
                break;
        }
        // Setting the params again makes the TextView pick up the changed rules and margins.
        textView.setLayoutParams(layoutParams);
    }
}
