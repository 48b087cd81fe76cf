/*
 * Keeps a list of timed subtitle views and shows, hides or tears them down as the playback
 * timestamp moves. Callers add views with AddView and advance the clock with setCurrTS, which runs
 * CheckTS over the shared list. Clean destroys every view and empties the list.
 */
package com.huawei.subtitle;

import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SubtitleController
{
	// 当前时间戳
    private int currTS;

    private List<SubtitleView> viewList;

    public SubtitleController()
    {
        currTS = 0;
        viewList = new ArrayList<SubtitleView>();
    }

    /**
     * A view whose end time has already passed is still kept in the list, but it is emptied and
     * destroyed at once, so a later Display on it does nothing.
     */
    public void AddView(SubtitleView view)
    {
    	viewList.add(view);

        if (currTS >= view.getEndTS())
        {
            view.CleanText();
            view.Destroy();
        }
        else if (currTS >= view.getStartTS())
        {
            view.Display();
        }
    }

    public void Clean()
    {
    	int size = viewList.size();
    	int i = 0;
    	for (i = 0; i < size; i++)
    	{
    		SubtitleView view = viewList.get(i);
    		view.CleanText();
    		view.Destroy();
    	}
    	
    	viewList.clear();
    }

    private void UpdateRelativeLayout(RelativeLayout rl)
    {
    	int size = viewList.size();
    	
    	for (int i = 0; i < size; i++)
        {
        	SubtitleView view = viewList.get(i);
        	view.UpdateRelativeLayout(rl);
        }
    }

    public int getCurrTS()
    {
        return currTS;
    }

    public void setCurrTS(int currTS)
    {
        this.currTS = currTS;
        CheckTS();
    }

    /// <summary>
    /// 检查时间戳，判断是否正常显示S
    /// 通过移除和显示完毕的字幕控件
    /// </summary>
    private void CheckTS()
    {
    	int size = viewList.size();
    	
        for (int i = 0; i < size; i++)
        {
        	SubtitleView view = viewList.get(i);

            // Removing an element shifts the later ones left, so the scan restarts from index zero
            // after each removal. For example, with end times 5, 3, 9 and time 6, the first
            // element is removed, then the new first, leaving one view.
            if (currTS >= view.getEndTS())
            {
                view.CleanText();
                view.Destroy();
                viewList.remove(i);
                
                size = viewList.size();
                // restart the scan from the first element
                i = -1;
            }
        }

        size = viewList.size();
        // Every view left here ends after currTS, so it is shown once its start time is reached
        // and hidden otherwise.
        for (int i = 0; i < size; i++)
        {
        	SubtitleView view = viewList.get(i);
            if (currTS >= view.getStartTS())
            {
                view.Display();
            }
            else
            {
                view.Hide();
            }
        }
    }
}
