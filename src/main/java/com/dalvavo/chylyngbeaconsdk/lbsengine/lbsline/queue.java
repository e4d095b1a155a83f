/*
 * Keeps the last four offered floats in a ring buffer and, once full, recomputes their integer
 * average on every offer. poll reads with its own cursor, separate from the one used by offer.
 */
package com.dalvavo.chylyngbeaconsdk.lbsengine.lbsline;

public class queue {
    private float[] data  ;

    private int rear ;
    private int front ;

    private int LENGTH = 4;
    private int full  = 0;
    private int top_full = 0;
    private int result = 0;

    public  queue(){
        this.data  = new float[LENGTH] ;
        this.rear = 0 ;
        this.front = 0 ;
    }

    public void offer(float num){//在队尾加入一个数据
        if(rear>=LENGTH)
        {
            rear=0;//循环队列
        }

        data[rear++] = num ;
        // Because of the post-increment, full() turns true only on the fifth offer. For example,
        // -60, -62, -61, -63, -64 leave [-64, -62, -61, -63], which sums to -250, and -250 / 4
        // gives -62.
        if (top_full++ >= LENGTH){
            full=1;

            result=0;
            for (int i=0;i<LENGTH;i++){
                // result is an int, so the compound += casts each float result down, truncating
                // toward zero.
                result += data[i];
            }
            result /= LENGTH; // 四筆的平均
        }

    }

    public float poll(){//读取队头的一个数据
        if (front < LENGTH){
            return data[front++] ;

        }else{
            front = 0;
            return data[front];
        }
    }

    public boolean full(){
        return full == 1;
    }
    public int getResult(){
        return result;
    }


}
