/*
 * Helpers that pick the hero's animation state. Five methods map an adjacent target tile to one of
 * four facings for an action, one maps a path direction to a run state, and two derive combat
 * values from the equipped items. The facing methods share one decision order and call
 * Mediator.Terminate when the target is the hero's own tile.
 */
package ru.selvilin.gameobjects.hero;

import ru.selvilin.gameobjects.ArtInt.strategies.Strategy;
import ru.selvilin.screens.equipment.EquipmentScreen;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.utility.Mediator;

public class HeroUtils {
  /**
   * With integer coordinates, nearX >= curX + 1 means the target is to the right, and nearY >=
   * curY + 1 means it is above. The up-right diagonal gives BACK and the down-left diagonal gives
   * FRONT; any remaining target to the right or below gives RIGHT, and any to the left or above
   * gives LEFT. For a hero at (5,5): (6,6) is BACK and (4,4) is FRONT. (6,5), (5,4) and (6,4) are
   * RIGHT, while (4,5), (5,6) and (4,6) are LEFT, and (5,5) itself reaches the error branch.
   */
  public static Hero.State GetPicaxeStateFromDirection(int curX, int curY, int nearX, int nearY) {
    Hero.State state;
    float rightBorder = curX + 1;
    float leftBorder = curX;
    float topBorder = curY + 1;
    float bottomBorder = curY;

    if (nearX >= rightBorder && nearY >= topBorder) {
      state = Hero.State.BACK_PICKAXE;
    }
    else if (nearX < leftBorder && nearY < bottomBorder) {
      state = Hero.State.FRONT_PICKAXE;
    }
    else if (nearX >= rightBorder || nearY < bottomBorder) {
      state = Hero.State.RIGHT_PICKAXE;
    }
    else if (nearX < leftBorder || nearY >= topBorder) {
      state = Hero.State.LEFT_PICKAXE;
    }
    else {
      Mediator.Terminate("невозможная ситуация при подбирании из соседней клетки");
      state = Hero.State.IDLE;
    }

    return state;
  }

  /**
   * Same decision order as GetPicaxeStateFromDirection, returning build animations.
   */
  public static Hero.State GetBuildStateFromDirection(int curX, int curY, int nearX, int nearY) {
    Hero.State state;
    float rightBorder = curX + 1;
    float leftBorder = curX;
    float topBorder = curY + 1;
    float bottomBorder = curY;

    if (nearX >= rightBorder && nearY >= topBorder) {
      state = Hero.State.BACK_BUILD;
    }
    else if (nearX < leftBorder && nearY < bottomBorder) {
      state = Hero.State.FRONT_BUILD;
    }
    else if (nearX >= rightBorder || nearY < bottomBorder) {
      state = Hero.State.RIGHT_BUILD;
    }
    else if (nearX < leftBorder || nearY >= topBorder) {
      state = Hero.State.LEFT_BUILD;
    }
    else {
      Mediator.Terminate("невозможная ситуация при строительстве из соседней клетки");
      state = Hero.State.IDLE;
    }

    return state;
  }

  /**
   * Same decision order as GetPicaxeStateFromDirection, returning water-filling animations.
   */
  public static Hero.State GetWaterfillStateFromDirection(int curX, int curY, int nearX, int nearY) {
    Hero.State state;
    float rightBorder = curX + 1;
    float leftBorder = curX;
    float topBorder = curY + 1;
    float bottomBorder = curY;

    if (nearX >= rightBorder && nearY >= topBorder) {
      state = Hero.State.BACK_WATERFILL;
    }
    else if (nearX < leftBorder && nearY < bottomBorder) {
      state = Hero.State.FRONT_WATERFILL;
    }
    else if (nearX >= rightBorder || nearY < bottomBorder) {
      state = Hero.State.RIGHT_WATERFILL;
    }
    else if (nearX < leftBorder || nearY >= topBorder) {
      state = Hero.State.LEFT_WATERFILL;
    }
    else {
      Mediator.Terminate("невозможная ситуация при набирании воды из соседней клетки");
      state = Hero.State.IDLE;
    }

    return state;
  }

  /**
   * Same decision order as GetPicaxeStateFromDirection, returning chopping animations.
   */
  public static Hero.State GetChopStateFromDirection(int curX, int curY, int nearX, int nearY) {
    Hero.State state;
    float rightBorder = curX + 1;
    float leftBorder = curX;
    float topBorder = curY + 1;
    float bottomBorder = curY;

    if (nearX >= rightBorder && nearY >= topBorder) {
      state = Hero.State.BACK_CHOP;
    }
    else if (nearX < leftBorder && nearY < bottomBorder) {
      state = Hero.State.FRONT_CHOP;
    }
    else if (nearX >= rightBorder || nearY < bottomBorder) {
      state = Hero.State.RIGHT_CHOP;
    }
    else if (nearX < leftBorder || nearY >= topBorder) {
      state = Hero.State.LEFT_CHOP;
    }
    else {
      Mediator.Terminate("невозможная ситуация при рублении из соседней клетки");
      state = Hero.State.IDLE;
    }

    return state;
  }

  /**
   * Same decision order as GetPicaxeStateFromDirection, returning take animations; EventUpdater
   * uses it to face an event tile.
   */
  public static Hero.State GetTakeStateFromDirection(int curX, int curY, int nearX, int nearY) {
    Hero.State state;
    float rightBorder = curX + 1;
    float leftBorder = curX;
    float topBorder = curY + 1;
    float bottomBorder = curY;

    if (nearX >= rightBorder && nearY >= topBorder) {
      state = Hero.State.BACK_TAKE;
    }
    else if (nearX < leftBorder && nearY < bottomBorder) {
      state = Hero.State.FRONT_TAKE;
    }
    else if (nearX >= rightBorder || nearY < bottomBorder) {
      state = Hero.State.RIGHT_TAKE;
    }
    else if (nearX < leftBorder || nearY >= topBorder) {
      state = Hero.State.LEFT_TAKE;
    }
    else {
      Mediator.Terminate("невозможная ситуация при подбирании из соседней клетки");
      state = Hero.State.IDLE;
    }

    return state;
  }

  public static Hero.State GetRunStateFromDirection(Strategy.Direction direction) {
    Hero.State state;

    switch (direction) {
      case UP:
        state = Hero.State.BACK_RUN;
        break;

      case DOWN:
        state = Hero.State.FRONT_RUN;
        break;

      case LEFT:
        state = Hero.State.LEFT_RUN;
        break;

      case RIGHT:
        state = Hero.State.RIGHT_RUN;
        break;

      // Any direction other than the four cardinal ones leaves the hero idle.
      default:
        state = Hero.State.IDLE;
        break;
    }

    return state;
  }

  public static float GetDamage() {
    // Returns 5 with an empty weapon slot and 30 with any weapon; which weapon is equipped does
    // not change the value.
    return (EquipmentScreen.weaponSlot.GetItem() == Inventory.I.NOTHING) ? 5f : 30f;
  }

  public static float GetProtection() {
    int torsoArmor = EquipmentScreen.armorTorsoSlot.GetItem().armor;
    int headArmor = EquipmentScreen.armorHeadSlot.GetItem().armor;
    int legsArmor = EquipmentScreen.armorLegsSlot.GetItem().armor;
    // The three slots' armor summed and divided by ten, e.g. 20 + 10 + 15 = 45 gives 4.5. Each
    // slot's item is dereferenced, so GetItem must not return null.
    return (torsoArmor + headArmor + legsArmor) / 10f;
  }
}
