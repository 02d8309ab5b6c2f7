package com.hihonor.hnrippleanimation;

import android.graphics.Rect;
import android.util.Log;
import android.view.animation.Interpolator;

/**
 * 涟漪效果中渲染的小涟漪实体
 *
 */
public class RippleNode {
    /**
     * Offsets are produced by update() and pushed to the listener. This class does not draw
     * anything itself.
     */
    private static final String TAG = "RippleNode";
    /**
     * 小波纹实体延时
     */
    private long delay;

    /**
     * 波纹实体动画差值器
     */
    private Interpolator rippleInterpolator;

    /**
     * 小波纹实体结束标志位，动画时长结束或取消时置为true
     */
    private boolean isEnd = true;

    /**
     * 波纹动画时长
     */
    private long duration = 100L;

    /**
     * 小波纹在x轴方向的位移总距离，即x轴动画起始、结束位置，单位px
     */
    private float motionAbscissa;

    /**
     * 小波纹在y轴方向的位移总距离，即y轴动画起始、结束位置，单位px
     */
    private float motionOrdinate;

    /**
     * 小波纹垂直尺寸变换
     */
    private float motionVertical;

    /**
     * 小波纹x轴方向当前位置，单位px
     */
    private float valueAbscissa;

    /**
     * 小波纹y轴方向当前位置，单位px
     */
    private float valueOrdinate;

    /**
     * 小波纹垂直尺寸当前参数
     */
    private float valueVertical;

    /**
     * 小波纹起始位置x轴横坐标
     */
    private int abscissa;

    /**
     * 小波纹起始位置y轴纵坐标
     */
    private int ordinate;

    /**
     * 小星星区域
     */
    private Rect nodeRect;

    /**
     * Only one listener is kept. Adding another replaces it.
     */
    private RippleNodeListener listener;

    /**
     * 正弦波动曲线，一个动画周期内完成一次完整波动
     */
    private static final class DampingSineInterpolator implements Interpolator {

        /**
         * 根据当前进度计算出当前进度下波动的幅度
         *
         * @param t (float) 插值动画的当前时间位置幅值，比例取值0~1
         * @return float(-1~1)对应波形的振幅幅值
         */
        @Override
        public float getInterpolation(float t) {
            // One full sine period per duration. It is 0 at both t = 0 and t = 1, so the node
            // starts and finishes at rest.
            return (float) Math.sin(t * 2.0 * Math.PI);
        }
    }

    /**
     * 涟漪实体的构造方法
     *
     * @param abscissa 涟漪实体x轴横坐标
     * @param ordinate 涟漪实体y轴纵坐标
     */
    public RippleNode(int abscissa, int ordinate) {
        this.abscissa = abscissa;
        this.ordinate = ordinate;

        // 构建动画插值器
        rippleInterpolator = new DampingSineInterpolator();
    }

    /**
     * 设置小波纹范围
     *
     * @param left   小星星区域左边界
     * @param top    小星星区域上边界
     * @param right  小星星区域右边界
     * @param bottom 小星星区域下边界
     * @return 返回涟漪实体对象
     */
    public RippleNode setRect(int left, int top, int right, int bottom) {
        nodeRect = new Rect(left, top, right, bottom);
        return this;
    }

    /**
     * 获取小星星区域
     *
     * @return Rect
     */

    public Rect getRect() {
        return nodeRect;
    }

    /**
     * 设置小波纹水平和垂直两个方向上的起始与结束位置偏移量
     *
     * @param destAbscissa 涟漪实体x轴方向的动画偏移量 方向为动画凸起的方向
     * @param destOrdinate 涟漪实体y轴方向的动画偏移量 方向为动画凸起的方向
     * @param destVertical 涟漪实体垂直尺寸变换量
     * @return 返回涟漪实体对象
     */
    public RippleNode setDestination(float destAbscissa, float destOrdinate, float destVertical) {
        motionAbscissa = destAbscissa;
        motionOrdinate = destOrdinate;
        motionVertical = destVertical;
        return this;
    }

    /**
     * 设置这个动画单次运行更新位置所用的时间
     *
     * @param duration long 单次动画时间，不大于0时忽略
     * @return 返回涟漪实体对象
     */
    public RippleNode setDuration(long duration) {
        // Values of zero or less are ignored, so duration never drops below 1 and stays 100 ms
        // unless set.
        if (duration > 0) {
            this.duration = duration;
        }
        return this;
    }

    /**
     * 添加监听
     *
     * @param listener {@link RippleNodeListener}  RippleNodeListener
     */
    public void addRippleNodeListener(RippleNodeListener listener) {
        this.listener = listener;
    }

    /**
     * 取消该涟漪实体并把结束位置设置为当前偏移值
     */
    public void cancel() {
        // Reports the last computed offset rather than zero, leaving the node where it stopped.
        isEnd = true;
        if (null != listener) {
            listener.onEnd(valueAbscissa, valueOrdinate);
        }
    }

    /**
     * 按照指定的时间更新小波纹实体
     *
     * @param time 当前时间，ms
     */
    public void update(long time) {
        if (duration == 0) {
            Log.e(TAG, "motion duration or reset duration has not been set.");
            return;
        }
        // The caller only passes time ≥ delay. An earlier time would give a negative progress.
        if (time < delay + duration) {
            isEnd = false;
            float t = rippleInterpolator.getInterpolation((float) (time - delay) / duration);
            //乘以阻尼系数
            float k = (float) (time - delay) / duration;
            // 6k^5 - 15k^4 + 10k^3 rises smoothly from 0 to 1, so (1 - it) fades the wave out.
            // Example: at k = 0.25 the sine is 1 and the envelope is about 0.90.
            float dampingCoefficient = 6 * k * k * k * k * k - 15 * k * k * k * k + 10 * k * k * k;
            t *= (1 - dampingCoefficient);

            // A vertical value of 1 means unscaled. It deviates by motionVertical times the damped
            // wave.
            valueVertical = 1.0f - motionVertical * t;
            valueAbscissa = motionAbscissa * t;
            valueOrdinate = motionOrdinate * t;

            // 更新小波纹实体大小与位置
            if (null != listener) {
                listener.onUpdate(valueAbscissa, valueOrdinate, valueVertical);
            }
        } else {
            // The end is reported with the previous frame's values, which are near but not exactly
            // zero.
            isEnd = true;
            if (null != listener) {
                listener.onEnd(valueAbscissa, valueOrdinate);
            }
            Log.d(TAG, "end transTx ");
        }
    }

    /**
     * 获取小波纹的横坐标
     *
     * @return int 小波纹横坐标
     */
    public int getAbscissa() {
        return abscissa;
    }

    /**
     * 获取小波纹的纵坐标
     *
     * @return int 小波纹纵坐标
     */
    public int getOrdinate() {
        return ordinate;
    }

    /**
     * 获取小波纹延时
     *
     * @return 涟漪实体的延时值,单位为毫秒
     */
    public long getDelay() {
        return delay;
    }

    /**
     * 设置小波纹延时
     *
     * @param delay 延时值
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * 判断小波纹实体是否结束
     *
     * @return boolean true代表当前小波纹实体已经全部结束
     */
    public boolean isEnd() {
        return isEnd;
    }

    /**
     * 手动设置小波纹实体结束标志位
     *
     * @param end 结束状态标志，true代表动画结束
     */

    public void setIsEnd(boolean end) {
        isEnd = end;
    }

    /**
     * 涟漪节点监听类
     */
    public interface RippleNodeListener {
        void onUpdate(float abscissa, float ordinate, float vertical);

        void onEnd(float abscissa, float ordinate);
    }
}
