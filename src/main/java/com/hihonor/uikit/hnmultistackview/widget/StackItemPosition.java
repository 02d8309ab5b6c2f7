package com.hihonor.uikit.hnmultistackview.widget;

/**
 * 存储HnStackItem以及HnStackItemCollection集合中的下标的工具类，类中存在StackItem对象以及int类型下标
 *
 */
public class StackItemPosition {
    /**
     * StackItem在集合中的下标
     */
    private int position;
    /**
     * StackItem对象
     */
    private StackItem stackItem;

    /**
     * get StackItem下标方法
     * @return 返回下标
     */
    public int getPosition() {
        return position;
    }

    /**
     * get StackItem对象方法
     * @return 返回StackItem对象
     */
    public StackItem getStackItem() {
        return stackItem;
    }

    /**
     * set StackItem下标方法
     * @param position 下标
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * set StackItem对象方法
     * @param stackItem StackItem对象
     */
    public void setStackItem(StackItem stackItem) {
        this.stackItem = stackItem;
    }

    /**
     * 构造函数
     * @param position 传入的position值
     * @param stackItem 传入的StackItem对象
     */
    public StackItemPosition(int position, StackItem stackItem) {
        // Stores both values as given, and nothing checks that position matches the item's index
        // in the collection. Callers keep the two in step when either changes. The empty
        // constructor leaves position 0 and the item null.
        this.position = position;
        this.stackItem = stackItem;
    }
    /**
     * 构造函数
     */
    public StackItemPosition() {
    }
}
