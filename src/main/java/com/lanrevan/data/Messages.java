package com.lanrevan.data;

/** Texts the pay screens show, read by index. */
public class Messages {
    private static final String[] TABLE = new String[128];

    static {
        TABLE[0] = "OK";
        TABLE[6] = "Processing, please wait...";
        TABLE[24] = "Payment cancelled";
        TABLE[33] = "Enter the card number";
        TABLE[44] = "Invalid payment parameters";
        TABLE[55] = "Please reply to the SMS to confirm the payment. ";
        TABLE[56] = "The server did not send the SMS details";
        TABLE[61] = "Please complete the payment by bank transfer. Help:";
        TABLE[63] = "Enter the serial number";
        TABLE[71] = "Payment successful";
        TABLE[72] = "Payment pending";
        TABLE[73] = "Payment failed";
        TABLE[93] = "Where is my Bluecoins number?";
        TABLE[94] = "Your Bluecoins number is in the SMS you received when you bought Bluecoins.";
        TABLE[95] = "Thank you for your purchase.";
        TABLE[96] = "If you have any questions, please contact customer service.";
        TABLE[100] = "Cancel";
        TABLE[101] = "Please enter your phone number";
        TABLE[102] = "Please confirm your phone number";
        TABLE[103] = "Pay with this phone number?";
    }

    public static String get(byte index) {
        String text = TABLE[index];
        return text == null ? "" : text;
    }
}
