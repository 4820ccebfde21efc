package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

/**
 * Age from the account's real-name info; 0 when none is stored. authstatus comes with the base.
 */
@ParseData
public class QueryAgeResult extends BaseSvrResult {

    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
