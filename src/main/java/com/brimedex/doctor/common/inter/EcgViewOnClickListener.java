package com.brimedex.doctor.common.inter;

public interface EcgViewOnClickListener {

    /**
     * 点击
     * @param mPixelOfMilliseconds 单位时间内像素值
     * @param ecgDataSize 数据长度
     */
    void onClick(float mPixelOfMilliseconds,int ecgDataSize);

}
