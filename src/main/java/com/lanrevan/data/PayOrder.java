package com.lanrevan.data;

/** The working copy of an order that the pay handlers pass along. */
public class PayOrder extends Order {
    public PayOrder(Order order) {
        super(order);
    }
}
