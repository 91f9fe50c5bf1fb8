package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * A test's own "sms" connection for MicroEmulator's Connector: it sends only while a test has set
 * {@link #network}, and keeps what was sent.
 */
public class Connection implements ClosedConnection, MessageConnection, TextMessage {
  public static boolean network;
  public static String sent;
  private String number, text;

  public javax.microedition.io.Connection open(String name) throws IOException {
    // Without network set, opening fails as if there were no coverage.
    if (!network)
      throw new IOException("no network");
    number = name.substring("sms://".length());
    return this;
  }

  public Message newMessage(String type) {
    // One object serves as connection and message, so the payload text lands in this object.
    return this;
  }

  public void setPayloadText(String text) {
    this.text = text;
  }

  public void send(Message message) throws IOException {
    // An empty number fails on send, not on open.
    if (number.length() == 0)
      throw new IOException("no number");
    sent = text+" -> "+number;
  }

  public void close() {
  }
}
