package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Отправка SMS через WMA.
 */
public final class Validator {
  private Validator() {}

  /**
   * Отправка текста на номер.
   *
   * @param text текст сообщения
   * @param number номер получателя
   * @return истинно, если сообщение отправлено
   */
  public static boolean validate(String text, String number) {
    MessageConnection connection = null;
    try {
      // Any failure, including a bad number or no network, is logged and returns false.
      connection = (MessageConnection)Connector.open("sms://"+number);
      TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(text);
      connection.send(message);
      return true;
    } catch (Exception e) {
      Log.log("Validator::validate() : " + e);
      return false;
    } finally {
      try {
        // Close errors are ignored so they cannot change the result.
        if (connection != null)
          connection.close();
      } catch (Exception e) {
      }
    }
  }
}
