/*
 * Holds one bonus entry as Jackson reads it from a JSON object, with each field bound to the
 * snake_case key named in its annotation. All values, amounts included, stay strings exactly as
 * sent, so any arithmetic needs parsing first.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusVadd implements Serializable {


    @JsonProperty("amount_formated")
    private String amount_formated;

    @JsonProperty("type_name")
    private String type_name;

    @JsonProperty("bonus_id")
    private String bonus_id;

    @JsonProperty("bonus_money_formated")
    private String bonus_money_formated;

    public String getAmount_formated() {
        return amount_formated;
    }

    public void setAmount_formated(String amount_formated) {
        this.amount_formated = amount_formated;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getBonus_id() {
        return bonus_id;
    }

    public void setBonus_id(String bonus_id) {
        this.bonus_id = bonus_id;
    }

    public String getBonus_money_formated() {
        return bonus_money_formated;
    }

    public void setBonus_money_formated(String bonus_money_formated) {
        this.bonus_money_formated = bonus_money_formated;
    }
}
