/*
 * Flattens a grouped channel bean into one list of rows for a list display, where each row is
 * either a section title or a channel entry. dataConversion checks three lists of the bean in a
 * fixed order, and for each non-empty one adds a title row followed by its entries. Each entry row
 * carries its position and its group's size. The type field tells the two row kinds apart: 1 for a
 * title, 2 for an entry.
 */
package com.brameria.hnmedical.model;

import com.brameria.hnmedical.bean.MultiChannelBean;
import com.brameria.hnmedical.bean.channel.ChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多频道的 数据 model，
 */
public class MultiChannelModel {
    private String title;
    /**
     * Set only on entry rows; title rows leave it null.
     */
    private ChannelBean.ChannellistEntity channelEntity;
    //区分是标题还是列表的数据
    private int type;
    //标识 位于list的第几个位置
    private int indexForList;
    //标识 列表的个数
    private int listSize;

    public MultiChannelModel(String title) {
        this.title = title;
        // Title rows leave channelEntity null and index and size at zero.
        type = 1;
    }

    public MultiChannelModel(ChannelBean.ChannellistEntity channelEntity, int indexForList, int listSize) {
        this.channelEntity = channelEntity;
        this.indexForList = indexForList;
        this.listSize = listSize;
        // Entry rows leave title null; index and size describe the row's place within its own
        // group, not within the whole list.
        type = 2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ChannelBean.ChannellistEntity getChannelEntity() {
        return channelEntity;
    }

    public void setChannelEntity(ChannelBean.ChannellistEntity channelEntity) {
        this.channelEntity = channelEntity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndexForList() {
        return indexForList;
    }

    public void setIndexForList(int indexForList) {
        this.indexForList = indexForList;
    }

    public int getListSize() {
        return listSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    /**
     * 将频道列表按要求分组，每一组都有对应的标题，每个标题对应一个数据列表
     *
     * @param bean 频道列表数据
     */
    public static List<MultiChannelModel> dataConversion(MultiChannelBean bean) {
        // A null bean still returns this list, empty, so callers never get null.
        List<MultiChannelModel> dataList = new ArrayList<>();
        if (bean != null) {
            //添加 国际频道
            if (null != bean.getMyList() && bean.getMyList().size() > 0) {
                dataList.add(new MultiChannelModel("国际频道"));
                // Example: three entries yield a title row, then rows with index 0, 1, 2, each
                // with list size 3; a null or empty list adds no title at all.
                int itemCount = bean.getMyList().size();
                for (int i = 0; i < itemCount; i++) {
                    dataList.add(new MultiChannelModel(bean.getMyList().get(i), i, itemCount));
                }
            }
            //添加 大咖频道
            if (null != bean.getDyList() && bean.getDyList().size() > 0) {
                // Indices restart at 0 here because each group counts only its own entries.
                dataList.add(new MultiChannelModel("大咖频道"));
                int itemCount = bean.getDyList().size();
                for (int i = 0; i < itemCount; i++) {
                    dataList.add(new MultiChannelModel(bean.getDyList().get(i), i, itemCount));
                }
            }
            //添加 合作频道
            if (null != bean.getHzList() && bean.getHzList().size() > 0) {
                dataList.add(new MultiChannelModel("合作频道"));
                int itemCount = bean.getHzList().size();
                for (int i = 0; i < itemCount; i++) {
                    dataList.add(new MultiChannelModel(bean.getHzList().get(i), i, itemCount));
                }
            }
        }
        return dataList;
    }
}
