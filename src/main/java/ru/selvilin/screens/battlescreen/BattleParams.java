/*
 * Holds each enemy's battle description, filled from xml_files/enemies.xml by the static block the
 * first time the enum is used. Children of the XML root are matched to the constants by position,
 * so their count and their name texts must agree with the declaration order. Each entry supplies a
 * FlashObject folder with x and y offsets and a list of anim elements. The position of an anim
 * element in that list is its animation number, grouped here by type for BattleEnemy to choose
 * from.
 */
package ru.selvilin.screens.battlescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;

import ru.selvilin.gameobjects.ArtInt.enemies.Enemy;
import ru.selvilin.utility.Mediator;

public enum BattleParams {
	WOLF, DEVIL, TOAD;
	
	/**
	 * коллекция всех значений без копирования 
	 */
	private static BattleParams[] values = values();
	/**
	 * damages and strikes hold every animation of their type, so BattleEnemy can pick one at
	 * random.
	 */
	public Array<Integer> damages;
	public Array<Enemy.Strike> strikes;
	public int idleAnimationNumber;
	public int dieAnimationNumber;
	public String flashFolderName;
	public int xDisp, yDisp;

	BattleParams() {
		damages = new Array<Integer>(3);
		strikes = new Array<Enemy.Strike>(3);
		// -1 means the animation is absent; BattleEnemy ends the battle directly when an enemy has
		// no die animation.
		idleAnimationNumber = dieAnimationNumber = -1;
	}
	/**
	 * парсинг xml-файла с описанием противников
	 */
	static {
		XmlReader objectReader = new XmlReader();
		XmlReader.Element objectRoot = null;
		try {
			objectRoot = objectReader.parse(Gdx.files.internal("xml_files/enemies.xml"));
		} catch (IOException e) {
			e.printStackTrace();
			Mediator.Terminate("\u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0430\u0440\u0441\u0438\u043d\u0433\u0430 \u0432\u0440\u0430\u0433\u043e\u0432");
		}
		// One root child per constant is required, because lookup below is by index.
		if (objectRoot.getChildCount() != values.length) {
			Mediator.Terminate("\u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0432\u0440\u0430\u0433\u043e\u0432 \u0432 xml \u043d\u0435 \u0441\u043e\u0432\u043f\u0430\u0434\u0430\u0435\u0442 \u0441 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e\u043c \u0432 EnemyType");
		}
		int enemyIndex = 0;
		for (BattleParams enemy : values) {
			XmlReader.Element enemyElement = objectRoot.getChild(enemyIndex);
			if (enemyElement == null) {
				Mediator.Terminate("\u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442 \u043e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u0434\u043b\u044f " + enemy.name());
			}
			XmlReader.Element elementName = enemyElement.getChildByName("name");
			// Names must appear in the same order as the constants.
			if (!elementName.getText().equals(enemy.name())) {
				Mediator.Terminate("\u043d\u0435\u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0435 \u0438\u043c\u0451\u043d \u0434\u043b\u044f " + elementName.getText() + " \u0438 " + enemy.name());
			}
			XmlReader.Element elementFolder = enemyElement.getChildByName("flash_folder");
			enemy.flashFolderName = elementFolder.getText();
			enemy.xDisp = elementFolder.getInt("x");
			enemy.yDisp = elementFolder.getInt("y");
			XmlReader.Element animations = enemyElement.getChildByName("animations");
			Array<XmlReader.Element> anims = animations.getChildrenByName("anim");
			// The index counts every anim element, whatever its type. For example, IDLE, DAMAGE,
			// HIT, HIT, DIE gives idle 0, damages [1], strikes at 2 and 3, and die 4.
			int animIndex = 0;
			for (XmlReader.Element anim : anims) {
				// Enum.valueOf throws IllegalArgumentException for text that names no
				// AnimationType.
				Enemy.AnimationType type = Enemy.AnimationType.valueOf(anim.getText());
				switch (type) {
				case IDLE:
					enemy.idleAnimationNumber = animIndex;
					break;
				case DAMAGE:
					enemy.damages.add(animIndex);
					break;
				case HIT:
					// The place attribute must name a StrikePlace constant, and together with the
					// time attribute and the animation index it forms the strike BattleEnemy later
					// plays.
					enemy.strikes.add(new Enemy.Strike(BattleScreen.StrikePlace.valueOf(anim.getAttribute("place")), anim.getFloat("time"), animIndex));
					break;
				case DIE:
					enemy.dieAnimationNumber = animIndex;
					break;
				default:
					break;
				}
				animIndex++;
			}
			enemyIndex++;
		}
	}
}
