/*
 * Smooths a scalar stream with a one-dimensional Kalman filter whose estimate starts at 50 and
 * carries across calls.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline;

public class Kalman {
    double Q;
    double R;

    double A = 1;
    double H = 1;
    double P = 10;//估测协方差
    double kalmanGain;//卡尔曼增益

    double startValue;//上一次的预测结果


    public Kalman(double Q ,double R){
        this.Q=Q;
        this.R=R;

        startValue=50;//随意给值
    }

    /**
     * With Q=1 and R=10, a first input of 70 gives a gain of 11/21 and an estimate of 60.48, and P
     * falls to 5.24.
     */
    public double KalmanFilter(double value){
        double predictValue=A*startValue;//预测值计算

        double predictP = A*A*P+Q;//求协方差
        kalmanGain = (predictP*H)/(H*H*predictP + R);
        startValue = predictValue + kalmanGain*(value - predictValue);//计算最优值

        P = (1-kalmanGain*H)*predictP;

        return startValue;

    }

}
