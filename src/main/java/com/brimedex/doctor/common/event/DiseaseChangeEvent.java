/*
 * Carries the chosen conclusion text; it uses the no-argument Event constructor, so its eventId
 * stays 0.
 */
package com.brimedex.doctor.common.event;

/**
 * 类描述：选好的诊断结论，追加到结论文字之后
 */
public class DiseaseChangeEvent extends Event {

    private String content;

    public DiseaseChangeEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
