package com.syvotix.chemishop.main.popu;

/**
 * <strong>说明： PopMenuItemListener 类</strong>  <br></br>
 */


public interface PopMenuItemListener
{

    /**
     * 当弹出菜单某一项被点击时会被调用
     *
     * @param menu 菜单本身
     * @param index 被点击的菜单项的索引
     */
    void onItemClick(PopMenu menu, int index);

}
