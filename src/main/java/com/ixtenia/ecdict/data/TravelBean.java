package com.ixtenia.ecdict.data;

import java.io.Serializable;
import java.util.List;

/**
 * One travel-English category with its scenes. Passed whole in a Bundle, so it is Serializable
 * (the scene list is built as an ArrayList).
 */
public class TravelBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private List<TravelBean2> scene;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TravelBean2> getScene() {
        return scene;
    }

    public void setScene(List<TravelBean2> scene) {
        this.scene = scene;
    }
}
