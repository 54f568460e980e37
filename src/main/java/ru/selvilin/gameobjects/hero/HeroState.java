/*
 * Per-state behaviour of the hero. Each nested updater's Update(dT) advances one hero state,
 * mostly by reading the shared flash animation's elapsed time, firing one game action through
 * Mediator once a threshold passes, and then returning the hero to IDLE. All updaters work on
 * static references copied from Hero by SetStatic, so that call has to come before any Update. The
 * modeParams fields act as a remaining count or as an item or scheme value, depending on the mode.
 */
package ru.selvilin.gameobjects.hero;

import com.badlogic.gdx.math.Vector2;

import ru.selvilin.gameobjects.ArtInt.strategies.Strategy;
import ru.selvilin.gameobjects.Timer;
import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimMessage;
import ru.selvilin.utility.ZimMusic;
import ru.selvilin.utility.zimanimation.FlashObject;

public class HeroState {
  //handle states
  public static interface StateUpdater {
    public void Update(float dT);
  }

  static public class RunUpdater implements StateUpdater {
    @Override
    public void Update(float dT) {
      // Moves the shared position along the current path at speed 3 and reports whether the path
      // ended or a turning point was reached; any other result leaves the state unchanged.
      Strategy.PathMovingResult moveResult = pathMoving.Update(position, dT, 3f);

      switch (moveResult) {
        case END:
          if (nextDoing.state == null)
            Hero.SetState(Hero.State.IDLE);
          else {
            // Switches to the action queued before walking, then clears it so the next arrival
            // does not repeat it.
            Hero.SetState(nextDoing.state);
            nextDoing.SetDoing(null);
          }
          return;

        case MEDIATE:
          Strategy.Direction dir = pathMoving.GetLastDirection();
          // Turns the running animation to face the direction of the last path step.
          Hero.SetState(HeroUtils.GetRunStateFromDirection(dir));
          return;
      }
    }
  }

  static public class IdleUpdater implements StateUpdater {

    @Override
    public void Update(float dT) {
    }
  }

  static public class PickaxeUpdater implements StateUpdater {
    private ZimMusic.ElapsedSFX sfx = new ZimMusic.ElapsedSFX(0.3f, ZimMusic.SFX.PICKAXE);
    private boolean pickaxed = false;

    @Override
    public void Update(float dT) {
      // The sound is driven by animation time, not dT, so it stays in step with the swing.
      sfx.Update(flashObject.GetAnimatinTime());

      // One-shot latch: Mediator.Pickaxe fires when animation time first passes 2.55, and the flag
      // rearms only while the time is below that point again, so a restarted animation strikes
      // once more instead of firing every frame.
      if (flashObject.isAnimationEnded(2.55f)) {
        if(!pickaxed) {
          Mediator.Pickaxe(doingCoord.x, doingCoord.y);
          pickaxed = true;
        }
      }
      else
        pickaxed = false;

      if (flashObject.isAnimationEnded(3f))
        Hero.SetState(Hero.State.IDLE);
    }
  }

  static public class ChopUpdater implements StateUpdater {
    private ZimMusic.ElapsedSFX sfx = new ZimMusic.ElapsedSFX(0.3f, ZimMusic.SFX.CHOP);
    private boolean chopped = false;

    @Override
    public void Update(float dT) {
      sfx.Update(flashObject.GetAnimatinTime());

      if (flashObject.isAnimationEnded(2.55f)) {
        if (!chopped) {
          // Same one-shot latch as the pickaxe, acting on the target tile in doingCoord.
          Mediator.Chop(doingCoord.x, doingCoord.y);
          chopped = true;
        }
      }
      else
        chopped = false;

      if (flashObject.isAnimationEnded(3f)) {
        Hero.SetState(Hero.State.IDLE);
      }
    }
  }

  static public class PickUpUpdater implements StateUpdater {
    private boolean picked = false;

    @Override
    public void Update(float dT) {
      if (flashObject.isAnimationEnded(0.8f)) {
        if (!picked) {
          // Picks up from the hero's own tile, with position truncated to ints, e.g. (3.7, 2.2)
          // gives tile (3, 2).
          Mediator.Pick((int) position.x, (int) position.y);
          picked = true;
        }
      }
      else
        picked = false;

      if (flashObject.isAnimationEnded(1f)) {
        Hero.SetState(Hero.State.IDLE);
      }
    }
  }

  static public class WaterfillUpdater implements StateUpdater {

    @Override
    public void Update(float dT) {
      if (flashObject.isAnimationEnded(1f)) {
        Hero.SetState(Hero.State.IDLE);
        // param1 holds how many fills remain, and each completed 1-second animation uses one, e.g.
        // 3 becomes 2; filling stops only when the count reaches exactly 0.
        modeParams.param1--;
        ZimMessage.SetMessage("осталось "+ modeParams.param1);
        if (modeParams.param1 == 0)
          Mediator.StopBucketFilling();
      }
    }
  }

  static public class WaterPourUpdater implements StateUpdater {

    @Override
    public void Update(float dT) {
      // Acts on the first Update without waiting for an animation: the hero returns to IDLE, one
      // pour is used and the target tile is watered. Pouring stops once the count is 0 or below.
      Hero.SetState(Hero.State.IDLE);
      modeParams.param1--;
      ZimMessage.SetMessage("осталось "+ modeParams.param1);
      Terrain.PourTile(doingCoord.x, doingCoord.y);
      if (modeParams.param1 <= 0)
        Mediator.StopWaterPouring();
    }
  }

  static public class NPCSpeakUpdater implements StateUpdater {

    @Override
    public void Update(float dT) {
      // IDLE is set before the dialogue starts, so this state lasts a single Update.
      Hero.SetState(Hero.State.IDLE);
      Mediator.StartDialogue(doingCoord.x, doingCoord.y);
    }
  }

  static public class SeedUpdater implements StateUpdater {
    private boolean seeded = false;

    @Override
    public void Update(float dT) {

      if (flashObject.isAnimationEnded(0.6f)) {
        if (!seeded) {
          int curX = (int) position.x;
          int curY = (int) position.y;

          // param2 holds the inventory value of the seed. Each seed places its sprout on the
          // hero's tile and schedules its growth event through Timer, after 2 for cammo and 4 for
          // flax.
          switch (Inventory.I.GetByValue(modeParams.param2)) {
            case CAMMO_SEED:
              Mediator.SetObject(OT.CAMMO_SMALLSPRING, curX, curY);
              Timer.AddMessage(2f, curX, curY, Timer.EVENT.GROW_CAMMO_SPRING);
              break;

            case FLAX_SEED:
              Mediator.SetObject(OT.FLAX_SMALLSPRING, curX, curY);
              Timer.AddMessage(4f, curX, curY, Timer.EVENT.GROW_FLAX_SPRING);
              break;

            default:
              Mediator.Terminate("попытка посадить несажаемую хрень");
              break;
          }

          // One seed is used per planting, e.g. 3 left becomes 2; at 0 or below, seeding mode
          // ends.
          modeParams.param1--;
          ZimMessage.SetMessage("осталось " + modeParams.param1);

          if (modeParams.param1 <= 0)
            Mediator.StopSeeding();

          seeded = true;
        }
      }
      else
        seeded = false;

      if (flashObject.isAnimationEnded(1f))
        Hero.SetState(Hero.State.IDLE);
    }
  }

  static public class TakeUpdater implements StateUpdater {
    private boolean picked = false;

    @Override
    public void Update(float dT) {
      // Unlike PickUpUpdater, this takes from the target tile in doingCoord and fires earlier, at
      // 0.55.
      if (flashObject.isAnimationEnded(0.55f)) {
        if (!picked) {
          Mediator.Pick(doingCoord.x, doingCoord.y);
          picked = true;
        }
      }
      else
        picked = false;

      if (flashObject.isAnimationEnded(1f)) {
        Hero.SetState(Hero.State.IDLE);
      }
    }
  }

  static public class BuildUpdater implements StateUpdater {
    private boolean built = false;

    @Override
    public void Update(float dT) {
      if (flashObject.isAnimationEnded(1.55f)) {
        if (!built) {
          // In build mode, param1 holds the building scheme's value rather than a count.
          Mediator.BuildObject(doingCoord.x, doingCoord.y, BuildScreen.Scheme.GetByValue(modeParams.param1));
          built = true;
        }
      }
      else
        built = false;

      if (flashObject.isAnimationEnded(2f)) {
        Hero.SetState(Hero.State.IDLE);
      }
    }
  }

  static public class EventUpdater implements StateUpdater {

    @Override
    public void Update(float dT) {
      // If the terrain starts an event at the target tile, the hero switches to the take animation
      // facing it; otherwise the hero goes idle.
      if (Terrain.StartEvent(doingCoord.x, doingCoord.y))
        Hero.SetState(HeroUtils.GetTakeStateFromDirection((int) position.x, (int) position.y, doingCoord.x, doingCoord.y));
      else
        Hero.SetState(Hero.State.IDLE);
    }
  }

  private static Hero.ModeParams modeParams; //parameters of the current hero mode

  //shared with Hero, set in SetStatic
  private static FlashObject flashObject;
  private static Vector2 position;
  private static ZimMath.Int2 doingCoord;
  private static Strategy.PathMoving pathMoving;
  private static Hero.NextDoingAfterRun nextDoing;

  /**
   * Copies references, so changes to the shared objects are seen here. If Hero later assigns a new
   * object to one of its fields, these statics keep the old one until SetStatic runs again.
   * nextDoing comes from the given instance; the rest come from Hero's statics.
   */
  public static void SetStatic(Hero parent) {
    nextDoing = parent.nextDoing;
    HeroState.pathMoving = Hero.pathMoving;
    HeroState.position = Hero.position;
    flashObject = Hero.flashObject;
    HeroState.doingCoord = Hero.doingCoord;
    modeParams = Hero.modeParams;
  }
}
