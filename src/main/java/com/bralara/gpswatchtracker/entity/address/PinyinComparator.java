/*
 * Orders Person entries by sortletter, putting "@" before every other letter and "#" after every
 * other letter.
 */
package com.bralara.gpswatchtracker.entity.address;

import java.util.Comparator;

/**
 * 拼音比较排序
 *
 */
public class PinyinComparator implements Comparator<Person>
{

    @Override
    public int compare(Person o1, Person o2)
    {
        // Equal letters tie first, so "@" vs "@" gives 0; "@" vs "A" gives -1, "#" vs "Z" gives 1,
        // and "B" vs "C" falls through to String.compareTo.
        if (o1.getSortletter().equals(o2.getSortletter()))
        {
            return 0;
        } else if (o1.getSortletter().equals("@") || o2.getSortletter().equals("#"))
        {
            return -1;
        } else if (o1.getSortletter().equals("#") || o2.getSortletter().equals("@"))
        {
            return 1;
        } else
        {
            return o1.getSortletter().compareTo(o2.getSortletter());
        }
    }

}
