/*
 * Stand-in for the phone's WMA (JSR 120) API, which no registry serves: only the members that
 * unnamed.Validator calls. The phone provides the real one; MicroEmulator has no "sms" connection,
 * so Connector.open("sms://...") fails there and nothing is sent.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
  String TEXT_MESSAGE = "text";

  Message newMessage(String type);

  void send(Message message) throws IOException;
}
