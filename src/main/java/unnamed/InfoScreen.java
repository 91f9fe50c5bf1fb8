package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Форма ввода номера телефона друга. "Отправить" передаёт номер игре и откладывает действие 11,
 * "назад" возвращает к меню.
 */
public class InfoScreen extends Form implements CommandListener {
  private final GameResources game;
  private final TextField field;
  private final Command send = new Command(StringTable.strings[58], Command.OK, 1);
  private final Command back = new Command(StringTable.strings[11], Command.BACK, 1);

  /**
   * Создание.
   *
   * @param game игра
   * @param title заголовок
   * @param label подпись поля
   * @param text начальный текст поля
   * @param maxSize наибольшая длина номера
   */
  public InfoScreen(GameResources game, String title, String label, String text, int maxSize) {
    super(title);
    this.game = game;
    // PHONENUMBER limits input to phone number characters; maxSize caps the length.
    field = new TextField(label, text, maxSize, TextField.PHONENUMBER);
    append(field);
    addCommand(send);
    addCommand(back);
    setCommandListener(this);
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command == send) {
      game.friendNumber = field.getString();
      // Action 11 is only queued here, with argument -1.
      game.menu.setPendingAction(11, -1);
    }
    // Both commands return to the game screen. Back leaves friendNumber as it was.
    Display.getDisplay(game.screen.getMidlet()).setCurrent(game.screen);
  }
}
