/*
 * Collects RippleNodes around a source point and plays them as one ripple on the Choreographer
 * frame loop. addNode keeps only nodes inside the impact radius; with rect intersection on, it
 * also keeps farther nodes whose facing rect corners reach the circle, measuring them from the
 * circle point. For each kept node it sets a push direction, an amplitude and a duration, and it
 * tracks the smallest squared distance seen. start() turns each node's distance beyond that
 * nearest one into a start delay and runs one frame at once. doFrame reposts itself until every
 * node has ended; end() then empties the list and calls the listener. Radius, coefficient and
 * duration are read inside addNode, so set them before adding nodes.
 */
package com.hihonor.hnrippleanimation;

import android.os.SystemClock;
import android.util.Log;
import android.view.Choreographer;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 某个场景下的涟漪空间，包含所有涟漪实体，进行整体的动画调度
 *
 */
public class RippleField implements Choreographer.FrameCallback {
    private static final String TAG = "RippleField";

    /**
     * 默认重力影响半径，超过该半径大小的实体不受影响
     */
    private static final int DEFAULT_IMPACT_RADIUS = 1200;

    /**
     * 涟漪默认动画时长
     */
    public static final long DEFAULT_ANIMATION_DURATION = 1000;

    /**
     * 默认纳秒转换毫秒转换数值
     */
    private static final long NANOS_TO_MILLS = 1000000;

    // 默认垂直偏移比例
    private static final float VERTICAL_OFFSET = -0.8f;

    // 水平偏移比例
    private static final float HORIZON_OFFSET = 0.1f;

    /**
     * Speed in pixels per millisecond, because setAsteroidDelay divides a pixel distance by it to
     * get a delay that doFrame compares with elapsed milliseconds; at 1.5, a node 300 px beyond
     * the nearest one starts 200 ms later.
     */
    private static final float DEFAULT_VELOCITY = 1.5f;

    private static final float DEFAULT_AMPLITUDE_COEFFICIENT = 30f;

    // 涟漪绘制开始时间（毫秒级）
    private long startTime;

    // 延时，动画延时启动开关，单位是ms
    private long startDelay = 0;

    // 影响区域横坐标，0为默认中心
    private int sourceAbscissa;

    // 影响区域纵坐标，0为默认中心
    private int sourceOrdinate;

    /**
     * 某个场景下的涟漪节点队列
     */
    private List<RippleNode> nodesList = new ArrayList<>();

    /**
     * 动画是否处于已启动（包括启动中）的状态，true代表正在执行动画
     */
    private boolean isStart = false;

    /**
     * 动画是否需要检测开始动画控件与显示区域存在相交，若相交时，中心点偏移到交点，默认不检测
     */
    private boolean isRectIntersection = false;
    /**
     * 涟漪运动速度
     */
    private float rippleVelocity = DEFAULT_VELOCITY;

    /**
     * 影响区域起始半径
     */
    private int impactRadius = DEFAULT_IMPACT_RADIUS;

    /**
     * 运动时常
     */
    private long rippleDuration = DEFAULT_ANIMATION_DURATION;

    /**
     * 实体内所有节点到中心的最近距离,单位为px^2
     */
    private long firstMotionDistance = (long) DEFAULT_IMPACT_RADIUS * DEFAULT_IMPACT_RADIUS;

    // 涟漪动画幅度系数，该系数越大，涟漪动画的振幅越大，涟漪动画波峰越大
    private float amplitudeCoefficient = DEFAULT_AMPLITUDE_COEFFICIENT;

    /**
     * 内部动画监听类
     */
    private InnerAnimatorListener endListener;

    /**
     * 动画结束监听类
     */
    public interface InnerAnimatorListener {
        /**
         * Called only from end(), after the frame callback is removed and the nodes are cleared;
         * cancel() does not call it.
         */
        void onAnimationEnd();
    }

    /**
     * 构造方法，用于初始化RippleField成员变量
     *
     * @param absciss 涟漪动效有影响区域范围的横坐标
     * @param ord     涟漪动效有影响区域范围的纵坐标
     */
    public RippleField(int absciss, int ord) {
        this.sourceAbscissa = absciss;
        this.sourceOrdinate = ord;
        Log.d(TAG, String.format(Locale.ROOT, " ource asteroid(%s,%s) ", absciss, sourceOrdinate));
    }

    /**
     * 无参构造，中心点为(0, 0)
     */
    public RippleField() {
        this(0, 0);
    }

    private void clearAsteroids() {
        nodesList.clear();
    }

    /**
     * The node list is emptied, so nodes must be added again before another start() will animate
     * anything.
     */
    public void end() {
        Choreographer.getInstance().removeFrameCallback(this);
        isStart = false;
        clearAsteroids();
        if (null != endListener) {
            endListener.onAnimationEnd();
        }
    }

    /**
     * Stops the frame loop but keeps the nodes; each node marks itself ended and reports its
     * current offset.
     */
    public void cancel() {
        Choreographer.getInstance().removeFrameCallback(this);
        isStart = false;
        for (RippleNode node : nodesList) {
            node.cancel();
        }
    }

    /**
     * Returns the squared distance, computed in long so that large coordinate differences do not
     * overflow int.
     */
    private long getDistanceToSource(@NonNull RippleNode node) {
        int affectAbscissa = sourceAbscissa - node.getAbscissa();
        int affectOrdinate = sourceOrdinate - node.getOrdinate();
        return (long) affectAbscissa * affectAbscissa + (long) affectOrdinate * affectOrdinate;
    }

    /**
     * Gives each node delay = (its distance − nearest distance) / velocity, which makes the wave
     * reach farther nodes later; the nearest node gets 0.
     */
    private void setAsteroidDelay() {
        // 速度不为正时，不计算节点的延迟
        if (Float.compare(rippleVelocity, 0f) <= 0) {
            // With a velocity of zero or less, the delays already on the nodes stay as they are.
            return;
        }
        double firstRadius = (Math.sqrt(firstMotionDistance));
        for (RippleNode node : nodesList) {
            long distance = getDistanceToSource(node);
            // The cast truncates, so a 199.9 ms result becomes 199.
            node.setDelay((long) ((Math.sqrt(distance) - firstRadius) / rippleVelocity));
            Log.d(TAG, String.format(Locale.ROOT, "rippleNode(%s,%s), distance:%s firstRadius:%s,delay:%s",
                    node.getAbscissa(), node.getOrdinate(), distance, firstRadius, node.getDelay()));
        }
    }

    /**
     * 添加节点
     *
     * @param node 该节点为本次动画的需要的涟漪实体(启动动画时会重新计算node的delay)
     * @return 当前涟漪空间对象
     */
    public RippleField addNode(@NonNull RippleNode node) {
        // A radius of 0 would reject every node anyway, so nothing is added.
        if (null == node || impactRadius == 0) {
            return this;
        }
        int affectAbscissa = sourceAbscissa - node.getAbscissa();
        int affectOrdinate = sourceOrdinate - node.getOrdinate();
        long distance = (long) affectAbscissa * affectAbscissa + (long) affectOrdinate * affectOrdinate;
        if (distance <= 0) {
            return this;
        }
        // A node outside the radius is kept only through rect intersection; its offsets are then
        // taken from the point on the circle, so its distance is about radius².
        if (distance > (long) impactRadius * impactRadius) {
            int[] nodePos = new int[2];
            if (isRectIntersection && hasIntersectionInRippleField(node, nodePos)) {
                Log.d(TAG, String.format(Locale.ROOT, " rippleIntersectionNode(%s,%s), distance:%s  affectX:%s,affectY:%s ",
                        nodePos[0], nodePos[1], distance, affectAbscissa, affectOrdinate));
                //当节点区域与影响区域相交时，以交点坐标计算偏移
                affectAbscissa = sourceAbscissa - nodePos[0];
                affectOrdinate = sourceOrdinate - nodePos[1];
                distance = (long) affectAbscissa * affectAbscissa + (long) affectOrdinate * affectOrdinate;
            } else {
                return this;
            }
        }
        // The nearest node defines the zero-delay origin used by setAsteroidDelay at start.
        if (distance < firstMotionDistance) {
            firstMotionDistance = distance;
        }
        // 根据节点到中心点的距离设定节点动画的振幅
        float amplitude = getAmplitude(distance);
        Log.d(TAG, String.format(Locale.ROOT, " rippleNode(%s,%s), distance:%s amplitude:%s affectX:%s,affectY:%s gravityDuration:%s gravityVelocity %s",
                node.getAbscissa(), node.getOrdinate(), distance, amplitude, affectAbscissa, affectOrdinate,
                rippleDuration, rippleVelocity));
        // (affect / √distance) is the unit vector from the node toward the source, scaled by
        // amplitude. The vertical change is √|amplitude|·0.01, so amplitude 26 gives about 0.051.
        node.setDestination(affectAbscissa * amplitude / (float) Math.sqrt(distance),
                affectOrdinate * amplitude / (float) Math.sqrt(distance),
                (float) Math.sqrt(Math.abs(amplitude)) * 0.01f).setDuration(rippleDuration);
        // Without this reset, doFrame would skip a node that had ended in an earlier run.
        node.setIsEnd(false);
        nodesList.add(node);
        return this;
    }

    /**
     * 振幅 = 幅度系数 * (1 / (距离与影响半径之比 + 水平偏移) + 垂直偏移)
     *
     * @param distance 涟漪影响位置与中心点距离的平方
     * @return 涟漪动画幅度值
     */
    private float getAmplitude(long distance) {
        // 点击位置与影响圆心的位移比
        float gravityFraction = (float) Math.sqrt(distance) / impactRadius;
        // 涟漪动画幅度
        float amplitude = amplitudeCoefficient * (1.0f / (gravityFraction + HORIZON_OFFSET) + VERTICAL_OFFSET);
        Log.d(TAG, "Gravity fraction!" + gravityFraction + "Gravity amplitude" + amplitude);
        // With the defaults, a node 600 px away has fraction 0.5 and amplitude 30·(1/0.6 − 0.8) ≈
        // 26.0; at 1200 px it is 30·(1/1.1 − 0.8) ≈ 3.3.
        return amplitude;
    }

    /**
     * 启动动画，既包括第一次启动，也包括第nn次启动
     */
    public void start() {
        // A repeated start only logs a warning and then recomputes the delays and the start time.
        if (isStart) {
            Log.w(TAG, "The animation has already started!");
        }
        Log.d(TAG, "Start gravity animation, center: (" + sourceAbscissa
                + ", " + sourceOrdinate + "),");
        setAsteroidDelay();
        isStart = true;
        startTime = SystemClock.uptimeMillis();
        // Passing the start time in nanoseconds makes this first synchronous frame see elapsed
        // time −startDelay.
        doFrame(startTime * NANOS_TO_MILLS);
    }

    /**
     * Runs indirectly through drawFrame().
     *
     * @param frameTime 系统给当前动画帧传递的数值，单位为纳秒
     */
    @Override
    public void doFrame(long frameTime) {
        // An empty list leaves this true, so the first frame ends the field and calls the listener
        // right away.
        boolean isAllEnd = true;
        // convert to mills seconds
        long totalMoveTime = (frameTime / NANOS_TO_MILLS - startTime - startDelay);
        for (RippleNode node : nodesList) {
            if (node.isEnd()) {
                continue;
            } else if (totalMoveTime < node.getDelay()) {
                isAllEnd = false;
                continue;
            }
            node.update(totalMoveTime);
            isAllEnd &= node.isEnd();
        }
        // 监听所有小星星，全部到达终点后取消回调动画循环，将本涟漪实体标记为进场完成
        if (isAllEnd) {
            Log.i(TAG, "All asteroids ends, end the animation.");
            end();
        } else if (isStart) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /**
     * Checks the two rect corners that face the source. If either lies in the field, result
     * receives the point where the line from the source to the node crosses the impact circle. For
     * source (0,0), radius 1200 and node (1500,0), that point is (1200,0); integer division
     * truncates.
     */
    private boolean hasIntersectionInRippleField(RippleNode node, int[] result) {
        int affectX = Math.abs(sourceAbscissa - node.getAbscissa());
        int affectY = Math.abs(sourceOrdinate - node.getOrdinate());
        int triangAffect = (int) Math.sqrt(affectX * affectX + affectY * affectY);
        //节点位于中心右侧时检测矩形左侧两个顶点，否则检测右侧两个顶点
        if (node.getAbscissa() > sourceAbscissa) {
            if (!isNodeRectInField(node.getRect().left, node.getRect().top)
                    && !isNodeRectInField(node.getRect().left, node.getRect().bottom)) {
                return false;
            }
            result[0] = sourceAbscissa + impactRadius * affectX / triangAffect;
        } else {
            if (!isNodeRectInField(node.getRect().right, node.getRect().top)
                    && !isNodeRectInField(node.getRect().right, node.getRect().bottom)) {
                return false;
            }
            result[0] = sourceAbscissa - impactRadius * affectX / triangAffect;
        }
        if (node.getOrdinate() > sourceOrdinate) {
            result[1] = sourceOrdinate + impactRadius * affectY / triangAffect;
        } else {
            result[1] = sourceOrdinate - impactRadius * affectY / triangAffect;
        }
        return true;
    }

    private boolean isNodeRectInField(int abscissa, int ordinate) {
        int affectX = sourceAbscissa - abscissa;
        int affectY = sourceOrdinate - ordinate;
        long distance = (long) affectX * affectX + (long) affectY * affectY;
        // A corner exactly on the source does not count.
        return distance <= (long) impactRadius * impactRadius && distance > 0;
    }

    /**
     * 设置动画单次运行时长
     *
     * @param duration long，动画时间
     */
    public RippleField setDuration(long duration) {
        // Affects only nodes added after this call; RippleNode ignores values of zero or less.
        rippleDuration = duration;
        return this;
    }

    /**
     * Negative radii are ignored. Zero is accepted, after which addNode rejects every node. The
     * nearest distance is reset to the new radius².
     */
    public RippleField setImpactRadius(int radius) {
        if (radius < 0) {
            return this;
        }

        impactRadius = radius;
        firstMotionDistance = (long) impactRadius * impactRadius;
        return this;
    }

    public RippleField setAmplitudeCoefficient(float coefficient) {
        amplitudeCoefficient = coefficient;
        return this;
    }

    public RippleField setRippleVelocity(float velocity) {
        rippleVelocity = velocity;
        return this;
    }

    public RippleField setRectIntersectionFlg(boolean flag) {
        isRectIntersection = flag;
        return this;
    }

    /**
     * 添加监听
     *
     * @param listener {@link InnerAnimatorListener}  InnerAnimatorListener
     */
    public void addEndListener(InnerAnimatorListener listener) {
        // Only one listener is held; a later call replaces the earlier one.
        endListener = listener;
    }
}
