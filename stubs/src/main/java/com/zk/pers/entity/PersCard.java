/* Stand-in for the platform's PersCard entity (the real one is not available). */
package com.zk.pers.entity;

import java.io.Serializable;

/**
 * Card of a person. cardState 1 is a valid card.
 */
public class PersCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String cardNo;
    private Short cardState;
    private PersPerson person;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Short getCardState() {
        return cardState;
    }

    public void setCardState(Short cardState) {
        this.cardState = cardState;
    }

    public PersPerson getPerson() {
        return person;
    }

    public void setPerson(PersPerson person) {
        this.person = person;
    }
}
