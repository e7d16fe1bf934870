/*
 * Holds one payment's car number, description and float amount, with no behaviour.
 */
package com.calroria.rbe.entity.bean;

/**
 * One payment of a task: the car it goes to, what it is for and the amount.
 */
public class ReportPay {
    public String carNum;
    public String describe;
    public float money;
}
