/*
 * Keeps the game clock and a queue of timed events tied to field cells. Init must run first,
 * because it creates the queue and restores the clock and pending messages from a save, or starts
 * at zero. Update advances the clock and runs every due message from the head of the queue.
 * AddMessage keeps the queue ordered by activation time. The "spring" events place an intermediate
 * object and schedule the grown plant on the same cell.
 */
package ru.selvilin.gameobjects;

import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.gameobjects.terrain.OT;
import ru.selvilin.utility.Mediator;

public class Timer {

    /**
     * Seconds of unpaused play, carried across saves.
     */
    public static double currentGameTime;

    private static class Message{
        private double activationTime;
        private int indX, indY;
        private EVENT event;

        /**
         * Used only by LoadFromStream, which fills the fields afterwards.
         */
        private Message(){}

        private Message(double activationTime, int indX, int indY, EVENT event){
            this.activationTime = activationTime;
            this.indX = indX;
            this.indY = indY;
            this.event = event;
        }

        /**
         * Each message takes 20 bytes: an 8-byte double and three 4-byte ints.
         */
        private void AppendToStream(DataOutputStream outStream) throws IOException{
            outStream.writeDouble(activationTime);
            outStream.writeInt(indX);
            outStream.writeInt(indY);
            outStream.writeInt(event.value);
        }

        private static Message LoadFromStream(DataInputStream inputStream) throws IOException{
            Message result = new Message();
            result.activationTime = inputStream.readDouble();
            result.indX = inputStream.readInt();
            result.indY = inputStream.readInt();
            // Events are stored by ordinal, so reordering the constants changes what old saves
            // mean. An out-of-range value throws ArrayIndexOutOfBoundsException.
            result.event = EVENT.GetByValue(inputStream.readInt());
            return result;
        }
    }
    private static Array<Message> messages;

    public enum EVENT{
        GROW_CAMO,
        GROW_CAMMO_SPRING,
        GROW_FLAX,
        GROW_FLAX_SPRING,
        ;

        /**
         * Cached once, so GetByValue does not allocate an array on each call.
         */
        private static final EVENT [] values = values();
        private final int value;

        {
            value = ordinal();
        }

        private static EVENT GetByValue(int value){
            return values[value];
        }
    }

    public static void Init (DataInputStream inputStream) throws IOException{
        messages = new Array<Message>();
        // A null stream means a new game: the clock starts at 0 and the queue is empty.
        if (inputStream != null){
            currentGameTime = inputStream.readDouble();
            int messagesAmount = inputStream.readInt();
            for (int i = 0; i < messagesAmount; i++){
                messages.add(Message.LoadFromStream(inputStream));
            }
        } else {
            currentGameTime = 0;
        }
    }

    public static void AppendDataToSaveFile(DataOutputStream outStream) throws IOException{
        outStream.writeDouble(currentGameTime);
        outStream.writeInt(messages.size);
        for (Message m: messages){
            m.AppendToStream(outStream);
        }
    }

    public static void Update(float dT){
        currentGameTime += dT;
        // The loop fires on activationTime <= currentGameTime, so several overdue messages can run
        // in one frame. DoMessage only adds follow-ups with positive delays, which land after the
        // head, so removeIndex(0) still removes the message just handled.
        while (messages.size != 0 && !(messages.get(0).activationTime > currentGameTime)){
            DoMessage(messages.get(0));
            messages.removeIndex(0);
        }
    }

    private static void DoMessage(Message message){
        switch (message.event){
            case GROW_CAMO: {
                Mediator.SetObject(OT.CAMOMILE,message.indX, message.indY);
                break;
            }
            case GROW_CAMMO_SPRING: {
                Mediator.SetObject(OT.CAMMO_BIGSPRING,message.indX, message.indY);
                // Camomile appears as a spring object now and grows into the full plant 3 seconds
                // later. The flax branch below does the same with 6 seconds.
                AddMessage(3f,message.indX, message.indY,EVENT.GROW_CAMO);
                break;
            }
            case GROW_FLAX: {
                Mediator.SetObject(OT.FLAX,message.indX, message.indY);
                break;
            }
            case GROW_FLAX_SPRING: {
                Mediator.SetObject(OT.FLAX_BIGSPRING,message.indX, message.indY);
                AddMessage(6f,message.indX, message.indY,EVENT.GROW_FLAX);
                break;
            }
            default:
                // Every constant has a case, so this is reached only if a new constant is added
                // without one.
                Mediator.Terminate("необработанное сообщение в таймере");
                break;
        }
    }

    // keeps messages sorted by activation time (binary search for the insert position)
    public static void AddMessage(float timeDelay, int indX, int indY, EVENT event){
        // Converts the relative delay into an absolute clock time.
        double newTime = currentGameTime + timeDelay;
        Message newMessage = new Message(newTime, indX, indY, event);
        if (messages.size == 0)
            messages.add(newMessage);
        else {
            int centerIndex;
            int leftIndex = 0;
            int rightIndex = messages.size-1;
            // These two checks cover any one-element queue. A time equal to the head goes in front
            // of it, and a time equal to the tail goes after it.
            if (newTime <= messages.get(leftIndex).activationTime)
                messages.insert(leftIndex,newMessage);
            else if (newTime >= messages.get(rightIndex).activationTime)
                messages.insert(rightIndex+1,newMessage);
            else if (messages.size == 2)
                messages.insert(1, newMessage);
            else{
                do{
                    // The loop keeps messages[left] < newTime <= messages[right] until the two
                    // indices are adjacent. For example, with times [1,2,4,5] and newTime 3, left
                    // becomes 1 and right becomes 2, so 3 is inserted at index 2.
                    centerIndex = (rightIndex+leftIndex)/2;
                    if (newTime > messages.get(centerIndex).activationTime)
                        leftIndex = centerIndex;
                    else
                        rightIndex = centerIndex;
                } while (rightIndex-leftIndex != 1);
                messages.insert(leftIndex+1, newMessage);
            }
        }
    }

    public static void Dispose(){
        // Empties the queue but leaves currentGameTime unchanged; Init resets both.
        messages.clear();
    }

}
