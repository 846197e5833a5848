package com.ixtenia.ecdict.data;

import java.io.Serializable;
import java.util.List;

/**
 * One scene of a travel-English category with its statements. Passed whole in a Bundle, so it is
 * Serializable (the statement list is built as an ArrayList).
 */
public class TravelBean2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private List<TravelBean3> statement;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TravelBean3> getStatement() {
        return statement;
    }

    public void setStatement(List<TravelBean3> statement) {
        this.statement = statement;
    }
}
