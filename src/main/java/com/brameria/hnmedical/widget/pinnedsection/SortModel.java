/*
 * A plain holder for one sortable row: a display name, the section letters the list sorts and
 * groups by, and an optional contact member. Callers set all three, and the getters read them back
 * unchanged. No field has a default or a check, so any of them may be null until it is set.
 */
package com.brameria.hnmedical.widget.pinnedsection;

import com.brameria.hnmedical.bean.contact.GroupsMemberBen;

/**
 * One row of a lettered list (cities, or contacts to pick): the name shown (or "1" for a section
 * header row of the city list), the letters of its section ("A".."Z", or a marked group such as
 * "*热门城市"), which PinyinComparator sorts on, and the member a contact row stands for.
 */
public class SortModel {

    private String name;
    private String sortLetters;
    private GroupsMemberBen memberBen;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public GroupsMemberBen getMemberBen() {
        return memberBen;
    }

    public void setMemberBen(GroupsMemberBen memberBen) {
        this.memberBen = memberBen;
    }
}
