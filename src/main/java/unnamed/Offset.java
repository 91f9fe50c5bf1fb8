package unnamed;

/**
 * owner is kept only to be passed on to offsets created by rotated.
 */
public class Offset {
  public int dx;
  public int dy;

  public void set(int dx, int dy) {
    this.dx = dx;
    this.dy = dy;
  }

  /**
   * Создание смены с указанием дельты по оси X и Y.
   * 
   * @param owner Математическая библиотека для целых чисел
   * @param dx изменение X
   * @param dy изменение Y
   */
  public Offset(IntMath owner, int dx, int dy) {
    this.owner = owner;
    this.dx = 0;
    this.dy = 0;
    set(dx, dy);
  }

  /**
   * Создание смены.
   *
   * @param owner Математическая библиотека для целых чисел
   */
  public Offset(IntMath owner) {
    this.owner = owner;
    this.dx = 0;
    this.dy = 0;
  }

  /**
   * Создание смены поворотом.
   *
   * @param rotation поворот
   */
  public Offset rotated(int rotation) {
    rotation = IntMath.mod(rotation, 4);
    Offset offset = new Offset(owner);
    switch (rotation) {
      default:
        offset.dx = dx;
        offset.dy = dy;
        break;
      case 1:
        offset.dx = dy;
        offset.dy = -dx;
        break;
      case 2:
        offset.dx = -dx;
        offset.dy = -dy;
        break;
      case 3:
        offset.dx = -dy;
        offset.dy = dx;
        break;
    }
    return offset;
  }

  private final IntMath owner;
}
