/*
 * Keeps the player's item stacks in one static list of item/amount slots and draws them as a grid
 * to the right of the screen buttons. The constructor loads the item atlas, fills each item
 * constant from items.xml by position, then restores stacks from a save stream or builds a
 * starting set. Taps select a cell, show its description and a use button, and pass through to
 * ActivateItem; long tap, pan and touch up drag an item onto the quick slots. Crafting, building
 * and use subtract amounts, drop emptied slots and tell the quick slots through PostItemDeleted
 * and PostItemAdded. Reset must run before Draw or Tap, because it computes the grid width that
 * both divide by.
 */
package ru.selvilin.screens.inventoryscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.craftscreen.RecipesBook;
import ru.selvilin.screens.equipment.EquipmentScreen;
import ru.selvilin.screens.equipment.EquipmentSlot;
import ru.selvilin.ungiftedgnome.QuickSlots;
import ru.selvilin.ungiftedgnome.hud.HUD;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimButton;
import ru.selvilin.utility.ZimFont;
import ru.selvilin.utility.ZimMessage;

public class Inventory
{
	/**
	 * Item kinds; each constant also carries the data read from items.xml by SetData.
	 */
	public enum I
	{
		NOTHING,
		APPLE,
		BERRIES,
		STICK,
		WOLF_SKIN,
		FLAX,
		ROPE,
		CLUB,
		CAMOMILE,
		ROCK,
		PICKAXE,
		AXE,
		CAMMO_SEED,
		FLAX_SEED,
		CURE,
		LOG,
		BUCKET,
		BUCKET_FULL,
		ARMOR,
		HELMET,
		BOOTS,
		SILICON,
		MUSHROOM,
		ROASTED_MUSHROOM;

		public int value;
		/**
		 * Cached so GetByValue does not allocate; an index outside 0..count-1 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private static I values[] = values();
		public TextureRegion region;
		//описание предмета в инвентаре
		public String description;
		//тип предмета
		public T type;
		//может ли быть активирован предмет
		public boolean mayActivated;
		public int armor;

		{
			// Runs once per constant, so value equals ordinal; saves store this number, so
			// reordering constants changes what old saves load as.
			value = ordinal();
		}

		/**
		 * Reads the listNumber-th child of root, so XML entries must follow the constant order; a
		 * name mismatch terminates, "active" defaults to false, a missing type gives ORD, and
		 * region lookup needs the static atlas loaded first.
		 */
		public void SetData(int listNumber, Element root)
		{
			Element item = root.getChild(listNumber);
			//имя (для проверки и свойство active)
			Element name = item.getChildByName("name");
			if (!name.getText().equals(name()))
				Mediator.Terminate("косяк с именами предметов инвентаря " + name() + " " + name.getText());
			mayActivated = Boolean.valueOf(name.getAttribute("active", "false"));
			
			//рисунок
			Element reg = item.getChildByName("region");
			if (reg != null)
				region = atlas.findRegion(reg.getText());
			
			//тип
			Element type = item.getChildByName("type");
			if (type != null)
				this.type = T.valueOf(type.getText());
			else
				this.type = T.ORD;
			// ORD is not an armor type, so reaching the armor branch means the type element
			// exists; its "armor" attribute is read with no default.
			if (this.type == T.ARMOR_LEGS 
					|| this.type == T.ARMOR_HEAD 
					|| this.type == T.ARMOR_TORSO)
				armor = type.getIntAttribute("armor");
			
			//описание
			Element description = item.getChildByName("description");
			if (description != null)
				this.description = description.getText();
		}

		public int Get()
		{
			return value;
		}

		public static I GetByValue(int value)
		{
			return values[value];
		}
	}

	/**
	 * Item categories that ActivateItem switches on and that GetEmbedable and GetToolSlotItems
	 * filter by.
	 */
	public enum T
	{
		ORD,
		WEAPON,
		PICKAXE,
		AXE,
		ARMOR_TORSO,
		ARMOR_HEAD,
		ARMOR_LEGS,
		EDIBLE,
		EMBEDABLE
	}

	/**
	 * One stack; the inventory list holds at most one slot per item, since every add path first
	 * looks for an existing slot.
	 */
	public static class Slot
	{
		public I item;
		public int amount;

		public Slot(I item, int amount)
		{
			this.item = item;
			this.amount = amount;
		}
	}

	public static TextureAtlas atlas;
	/**
	 * Row-major grid order: index i sits in column i % itemWidthAmount, row i / itemWidthAmount.
	 */
	private static Array<Slot> inventory;
	public static TextureRegion cursorRegion;

	/**
	 * Base cell size, scaled by Mediator.buttonScale into textureSize in Reset.
	 */
	private final int TEXTURE_SIZE = 128;
	public static int textureSize;
	/**
	 * Share of view width for the grid: width 1280 and cells of 128 give (int)(512) / 128 = 4
	 * items per row.
	 */
	private final float BORDER = 0.4f;

	//смещение влево на ширину экранных кнопок
	private int disp;
	//количество предметов в строке
	private int itemWidthAmount;

	//позиция курсора
	private int curPositionX, curPositionY;
	private String activeItemDesc;
	//рамки описания
	private int descX, descY, descWidth;
	//горячие клавиши
	private QuickSlots quickSlots;

	//позиция "полета" предмета для изменения перпределения по быстрым слотам
	private float flyingRegX, flyingRegY;
	/**
	 * NOTHING means no drag is in progress; Tap is ignored while it is not.
	 */
	private I flyingItem = I.NOTHING;

	//активный предмет
	private int activeItem;

	//кнопка использования предмета
	private ZimButton useButton = new ZimButton();

	//конструктор по потоку данных или без него (стартовый набор)
	public Inventory(DataInputStream in) throws IOException
	{
		// Loaded before SetData, which looks regions up in this atlas.
		atlas = new TextureAtlas(Gdx.files.internal("atlases/inventory.atlas"));
		cursorRegion = atlas.findRegion("cursor");
		//загрузка данных предметов
		XmlReader reader = new XmlReader();
		Element root = null;
		try
		{
			root = reader.parse(Gdx.files.internal("xml_files/items.xml"));
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}
		// Passed and incremented so constant k reads the k-th child of root.
		int index = 0;
		for (I item : I.values())
			item.SetData(index++, root);

		//создаем полоску быстрых слотов
		quickSlots = new QuickSlots();

		// -1 means no selected cell; Draw and Reset skip cursor and description then.
		activeItem = -1;

		//читаем данные из файла/создаем стартовый набор
		inventory = new Array<Slot>();
		if (in != null)
		{
			// Save format: slot count, then item value and amount per slot, as
			// AppendDataToSaveFile writes it.
			int slotsAmount = in.readInt();
			for (int i = 0; i < slotsAmount; i++)
			{
				int itemValue = in.readInt();
				AddItem(I.GetByValue(itemValue), in.readInt());
			}
		} else
		{

			// With no stream the inventory starts empty unless this flag is set.
			if (Mediator.FULL_INVENTORY)
			{
				AddItem(I.APPLE, 32);
				AddItem(I.BERRIES, 16);
				AddItem(I.STICK, 6);
				AddItem(I.FLAX, 10);
				AddItem(I.ROPE, 25);
				AddItem(I.CLUB, 3);
				AddItem(I.CAMOMILE, 100);
				AddItem(I.ROCK, 20);
				AddItem(I.PICKAXE, 2);
				AddItem(I.AXE, 1);
				AddItem(I.CAMMO_SEED, 10);
				AddItem(I.FLAX_SEED, 15);
				AddItem(I.CURE, 10);
				AddItem(I.LOG, 13);
				AddItem(I.BUCKET, 5);
				AddItem(I.BUCKET_FULL, 3);
				AddItem(I.WOLF_SKIN, 5);
				AddItem(I.ARMOR, 2);
				AddItem(I.HELMET, 1);
				AddItem(I.BOOTS, 2);
				AddItem(I.SILICON, 30);
				AddItem(I.MUSHROOM, 15);
				AddItem(I.ROASTED_MUSHROOM, 5);
			}
		}
		Mediator.inventory = this;
	}

	//добавление предмета в инвентарь
	public void AddItem(I item, int amount)
	{
		// An existing stack only grows; PostItemAdded fires only when a new slot is created.
		for (int i = 0; i < inventory.size; i++)
		{
			if (inventory.get(i).item == item)
			{
				inventory.get(i).amount += amount;
				return;
			}
		}
		inventory.add(new Slot(item, amount));
		PostItemAdded(item);
	}

	//update-состояние
	public void Update(float dT)
	{
		quickSlots.Update(dT);
	}

	//отрисовка
	public void Draw()
	{
		int invSize = inventory.size;
		for (int i = 0; i < invSize; i++)
		{
			// Example with 4 per row, cell 128, disp 100: i = 5 gives x = 128 + 100 = 228 and y =
			// -1 * 128 = -128, so rows go downward.
			int x = (i % itemWidthAmount) * textureSize + disp;
			int y = (-i / itemWidthAmount) * textureSize;
			Mediator.batch.draw(inventory.get(i).item.region, x, y, textureSize, textureSize);
			ZimFont.DrawText(Integer.toString(inventory.get(i).amount), x, y, Color.WHITE);
		}
		//уведомление о пустом инвентаре
		if (invSize == 0)
			ZimFont.DrawText("(ПУСТО)", disp, 0, Color.WHITE);

		// Drawn before SetStandardCamera, so the cursor moves with the grid while description,
		// button, quick slots and dragged item stay fixed.
		if (activeItem >= 0)
			Mediator.batch.draw(cursorRegion, curPositionX, curPositionY, textureSize, textureSize);

		Mediator.SetStandardCamera();

		if (activeItem >= 0)
			ZimFont.DrawWrapText(activeItemDesc, descX, descY, descWidth, Color.WHITE);

		useButton.Draw();
		quickSlots.Draw();

		// Centered on the pointer by subtracting half a cell.
		if (flyingItem != I.NOTHING)
			Mediator.batch.draw(flyingItem.region, flyingRegX - textureSize / 2,
					flyingRegY - textureSize / 2,
					textureSize, textureSize);
	}

	//нажатие на меню инвентаря (выбор предмета или кнопка использования)
	public void Tap(float screenX, float screenY, float camDisp)
	{
		// Example with button width 100, cell 128, view height 720, camDisp 0, tap at (300, 200):
		// itemX = 200 / 128 = 1, itemY = 520 / 128 = 4, index = 4 * 4 + 1 = 17.
		if (flyingItem == I.NOTHING)
		{
			if (useButton.UnderCursor(screenX, screenY))
				ActivateItem(activeItem);
			else
			{
				int itemX = (int) (screenX - HUD.screenButtonWidth) / textureSize;
				int itemY = (int) ((Mediator.viewHeight - screenY) - camDisp) / textureSize;
				activeItem = itemWidthAmount * itemY + itemX;
				//выбираем предмет под курсором
				if (screenX >= HUD.screenButtonWidth && activeItem < inventory.size && itemX < itemWidthAmount)
				{
					quickSlots.Deactivate();
					curPositionX = textureSize * itemX + HUD.screenButtonWidth;
					curPositionY = -itemY * textureSize;
					activeItemDesc = inventory.get(activeItem).item.description;
					// Places the wrapped description above mid-height, while the use button sits
					// just below it (see Reset).
					descY = ZimFont.GetWrappedHeight(activeItemDesc, descWidth) + Mediator.viewHeight / 2;
					useButton.SetVisible(inventory.get(activeItem).item.mayActivated);
				} else
				{
					activeItem = -1;
					useButton.SetVisible(false);
					quickSlots.Tap(screenX, screenY);
				}
			}
		}
	}

	//начало переноса предмета на другой слот быстрого доступа
	public void longTap(float screenX, float screenY, float camDisp)
	{
		// Same hit test as Tap; a hit starts a drag of that item and clears the selection.
		int itemX = (int) (screenX - HUD.screenButtonWidth) / textureSize;
		int itemY = (int) ((Mediator.viewHeight - screenY) - camDisp) / textureSize;
		int localActiveItem = itemWidthAmount * itemY + itemX;
		if (screenX >= HUD.screenButtonWidth && localActiveItem < inventory.size && itemX < itemWidthAmount)
		{
			flyingRegX = screenX;
			flyingRegY = screenY;
			flyingItem = inventory.get(localActiveItem).item;
			activeItem = -1;
			useButton.SetVisible(false);
			quickSlots.Init();
		}
	}

	//конец промежуточного состояния "полета"
	public void touchUp(float screenX, float screenY)
	{
		// Drops the dragged item on the quick slot under the release point and ends the drag.
		if (flyingItem != I.NOTHING)
		{
			quickSlots.SetItem(screenX, screenY, flyingItem);
			flyingItem = I.NOTHING;
		}
	}

	public void touchDown(float screenX, float screenY)
	{
		//удаляем предмет из быстрого слота и запускаем состояние полета
		I result = quickSlots.RemoveItem(screenX, screenY);
		if (result != I.NOTHING)
		{
			flyingRegX = screenX;
			flyingRegY = screenY;
			flyingItem = result;
		}
	}

	//перемещение предмета при перетаскивании
	public boolean Pan(float deltaX, float deltaY)
	{
		// Returns false when nothing is dragged, leaving the gesture unused here.
		if (flyingItem == I.NOTHING)
			return false;
		flyingRegX += deltaX;
		flyingRegY -= deltaY;
		return true;
	}

	//переинициализация
	public void Reset()
	{
		// Recomputes layout from current view size and scale; before this itemWidthAmount is 0 and
		// Draw, Tap and GetInventoryHeight divide by it.
		disp = HUD.screenButtonWidth;
		textureSize = (int) (TEXTURE_SIZE * Mediator.buttonScale);
		itemWidthAmount = (int) (Mediator.viewWidth * BORDER) / textureSize;
		descX = itemWidthAmount * textureSize + HUD.screenButtonWidth;
		descWidth = Mediator.viewWidth - descX;

		useButton.SetPosition(descX, Mediator.viewHeight / 2 - useButton.GetHeight());

		// Rederives the cursor cell from the stored index, since the column count may have
		// changed.
		if (activeItem >= 0)
		{
			int itemX = activeItem % itemWidthAmount;
			int itemY = activeItem / itemWidthAmount;

			curPositionX = textureSize * itemX + HUD.screenButtonWidth;
			curPositionY = -itemY * textureSize;
			descY = ZimFont.GetWrappedHeight(activeItemDesc, descWidth) + Mediator.viewHeight / 2;
		}

		quickSlots.Reset();
	}

	//отключаем вделение при открытии окна
	public void Show()
	{
		activeItem = -1;
		useButton.SetVisible(false);
	}

	/**
	 * The result is added even when the returned flag is false; the flag reports whether the
	 * remaining stock still covers another craft.
	 */
	public boolean CraftItem(RecipesBook.Recipe recipe, int[] remainAmounts)
	{
		boolean result = SubstractResources(recipe.comps, remainAmounts);
		AddItem(recipe.result, recipe.resultAmount);
		return result;
	}

	public boolean SubstractByBuilding(BuildScreen.Scheme scheme)
	{
		return SubstractResources(scheme.comps, null);
	}


	//активировать предмет (использовать, надеть ...)
	public void ActivateItem(int localActiveItem)
	{
		// The index must be valid; equipment types are placed into a slot and stay in the
		// inventory, edible items lose one unit.
		Slot activeSlot = inventory.get(localActiveItem);

		if (!activeSlot.item.mayActivated)
			return;

		//универсальные активации
		switch (activeSlot.item.type)
		{
			case WEAPON:
				EquipmentScreen.SetIntoSlot(EquipmentSlot.SlotType.WEAPON, activeSlot.item);
				ZimMessage.SetMessage("установлено");
				useButton.SetVisible(false);
				return;
			case PICKAXE:
			case AXE:
				EquipmentScreen.SetIntoSlot(EquipmentSlot.SlotType.TOOL, activeSlot.item);
				ZimMessage.SetMessage("установлено");
				useButton.SetVisible(false);
				return;
			case ARMOR_TORSO:
				EquipmentScreen.SetIntoSlot(EquipmentSlot.SlotType.ARMOR_TORSO, activeSlot.item);
				ZimMessage.SetMessage("установлено");
				useButton.SetVisible(false);
				return;
			case ARMOR_HEAD:
				EquipmentScreen.SetIntoSlot(EquipmentSlot.SlotType.ARMOR_HEAD, activeSlot.item);
				ZimMessage.SetMessage("установлено");
				useButton.SetVisible(false);
				return;
			case ARMOR_LEGS:
				EquipmentScreen.SetIntoSlot(EquipmentSlot.SlotType.ARMOR_LEGS, activeSlot.item);
				ZimMessage.SetMessage("установлено");
				useButton.SetVisible(false);
				return;
			case EDIBLE:
				ZimMessage.SetMessage("съедено");
				Mediator.SetHeroMaxHunger();
				// Removing the slot shifts later indices, so the selection is cleared.
				activeSlot.amount--;
				if (activeSlot.amount == 0)
				{
					PostItemDeleted(activeSlot.item);
					inventory.removeIndex(localActiveItem);
					activeItem = -1;
					useButton.SetVisible(false);
				}
				return;
			default:
		}

		// Reached only for activatable items whose type has no case above.
		switch (activeSlot.item)
		{
			case BUCKET:
				Mediator.StartBucketFilling(activeSlot.amount);
				break;
			case BUCKET_FULL:
				Mediator.StartBucketPouring(activeSlot.amount);
				break;
			case CAMMO_SEED:
				Mediator.StartSeeding(I.CAMMO_SEED, activeSlot.amount);
				break;
			case FLAX_SEED:
				Mediator.StartSeeding(I.FLAX_SEED, activeSlot.amount);
				break;
			case CURE:
				ZimMessage.SetMessage("здоровье восстановлено");
				Mediator.SetHeroMaxLife();
				activeSlot.amount--;
				if (activeSlot.amount == 0)
				{
					PostItemDeleted(activeSlot.item);
					inventory.removeIndex(localActiveItem);
					activeItem = -1;
					useButton.SetVisible(false);
				}
				break;
			default:
				// Any activatable item not handled by either switch terminates.
				Mediator.Terminate("ошибка использования предмета");
				break;
		}
	}

	public void Dispose()
	{
		// The atlas is static, so regions held by item constants stop being usable after this.
		atlas.dispose();
	}

	//опустошили предмет
	private void PostItemDeleted(I item)
	{
		quickSlots.ItemEnabled(item, false);
	}

	//добавили предмет в слот
	private void PostItemAdded(I item)
	{
		quickSlots.ItemEnabled(item, true);
	}

	//получить список встраиваемых предметов
	public Array<Slot> GetEmbedable()
	{
		// Holds the same Slot objects, so amount changes show through both lists.
		Array<Slot> result = new Array<Slot>();
		for (Slot s : inventory)
			if (s.item.type == T.EMBEDABLE)
				result.add(s);
		return result;
	}

	//аппенд данных об инвентаре в файл
	public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException
	{
		outStream.writeInt(inventory.size);
		for (Slot s : inventory)
		{
			outStream.writeInt(s.item.value);
			outStream.writeInt(s.amount);
		}
	}

	//активация предмета по типу
	public void ActivateItem(I item)
	{
		for (int i = 0; i < inventory.size; i++)
		{
			if (inventory.get(i).item == item)
			{
				ActivateItem(i);
				break;
			}
		}
	}

	public int GetInventoryHeight()
	{
		// Rows rounded up: 9 items, 4 per row, cell 128 give 2 * 128 + 128 = 384.
		int result = inventory.size / itemWidthAmount * textureSize;
		if (inventory.size % itemWidthAmount != 0)
			result += textureSize;
		return result;
	}

	/**
	 * Subtracts each component from its slot; remainAmounts[i] gets what is left and false means
	 * some remainder is below one more recipe amount: 5 sticks minus 2 leaves 3, true; 3 minus 2
	 * leaves 1, false. A component with no slot is skipped.
	 */
	private boolean SubstractResources(Array<Slot> comps, int[] remainAmounts)
	{
		boolean result = true;
		for (int i = 0; i < comps.size; i++)
		{
			Slot recItem = comps.get(i);
			for (int j = 0; j < inventory.size; j++)
			{
				Slot invItem = inventory.get(j);
				if (recItem.item == invItem.item)
				{
					invItem.amount -= recItem.amount;
					if (remainAmounts != null)
						remainAmounts[i] = invItem.amount;
					if (invItem.amount < recItem.amount)
						result = false;
					break;
				}
			}
		}
		// Backward so removeIndex does not skip the next slot; only amounts exactly 0 are removed.
		for (int i = inventory.size - 1; i >= 0; i--)
		{
			if (inventory.get(i).amount == 0)
			{
				PostItemDeleted(inventory.get(i).item);
				inventory.removeIndex(i);
			}
		}

		return result;
	}

	/**
	 * Writes current counts per component into amounts, 0 when absent, and returns true only if
	 * each covers its required amount; amounts needs at least slotArray.size entries.
	 */
	private static boolean GetAmount(Array<Slot> slotArray, int[] amounts)
	{
		boolean result = true;
		for (int i = 0; i < slotArray.size; i++)
		{
			Slot item = slotArray.get(i);
			amounts[i] = 0;
			for (int j = 0; j < inventory.size; j++)
			{
				if (item.item == inventory.get(j).item)
				{
					amounts[i] = inventory.get(j).amount;
					break;
				}
			}
			if (amounts[i] < item.amount)
				result = false;
		}
		return result;
	}

	public static boolean GetAmount(BuildScreen.Scheme scheme, int[] amounts)
	{
		return GetAmount(scheme.comps, amounts);
	}

	public static boolean GetAmount(RecipesBook.Recipe recipe, int[] amounts)
	{
		return GetAmount(recipe.comps, amounts);
	}

	//получить все предметы, с данными типами
	public static Array<I> GetToolSlotItems(T[] filter)
	{
		Array<I> result = new Array<I>();
		for (int i = 0; i < inventory.size; i++)
		{
			T testedType = inventory.get(i).item.type;
			for (T f : filter)
				if (testedType == f)
				{
					result.add(inventory.get(i).item);
					break;
				}
		}
		return result;
	}

	//проверка на наличие предмета
	public static boolean ItemInInventory(I type, int amount)
	{
		// False both when the item is absent and when its stack is smaller than amount.
		boolean result = false;
		for (Slot slot : inventory)
			if (slot.item == type)
			{
				if (slot.amount >= amount)
					result = true;
				break;
			}
		return result;
	}

	//установка количества предметов
	public void SetItemAmount(I type, int amount)
	{
		// Returns right after removeIndex, so the shifted indices are never read; amount 0 for an
		// absent item does nothing.
		for (int i = 0; i < inventory.size; i++)
			if (inventory.get(i).item == type)
			{
				inventory.get(i).amount = amount;
				if (amount == 0)
				{
					PostItemDeleted(type);
					inventory.removeIndex(i);
				}
				return;
			}
		//если кол-во != 0, но предмета нет в инвентаре
		if (amount != 0)
		{
			inventory.add(new Slot(type, amount));
			PostItemAdded(type);
		}
	}

	//получить количество данного предмета
	public static int GetItemAmount(I type)
	{
		for (Slot slot : inventory)
			if (slot.item == type)
				return slot.amount;
		return 0;
	}

	//преобразование части предметов одного типа в предметы другого типа
	public void ConvertItems(I itemFrom, I itemTo, int itemFromNewAmount)
	{
		//поиск индексов предметов
		int itemFromIndex = -1;
		int itemToIndex = -1;
		for (int i = 0; i < inventory.size; i++)
		{
			if (inventory.get(i).item == itemFrom)
			{
				if (inventory.get(i).amount == itemFromNewAmount)
					return;
				itemFromIndex = i;
			}
			if (inventory.get(i).item == itemTo)
				itemToIndex = i;

			// Stops once both slots are found.
			if (itemFromIndex != -1 && itemToIndex != -1)
				break;
		}

		int itemToNewAccumulation = inventory.get(itemFromIndex).amount - itemFromNewAmount;

		// A new itemTo slot is appended at the end, so itemFromIndex stays valid for the removal
		// below.
		if (itemToIndex == -1)
		{
			inventory.add(new Slot(itemTo, itemToNewAccumulation));
			PostItemAdded(itemTo);
		} else
			inventory.get(itemToIndex).amount += itemToNewAccumulation;

		if (itemFromNewAmount == 0)
		{
			PostItemDeleted(inventory.get(itemFromIndex).item);
			inventory.removeIndex(itemFromIndex);
		} else
			inventory.get(itemFromIndex).amount = itemFromNewAmount;
	}
}
