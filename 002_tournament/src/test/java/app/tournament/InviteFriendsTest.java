/*
 * Runs the invite flow end to end in the started client. System properties point to a temporary
 * phone book and outbox, screen 230 loads the contacts, a filter narrows them, and sending writes
 * one line to the outbox. Each wait polls up to 100 times at 50 ms, and every screen access holds
 * the client lock shared with the event thread.
 */
package app.tournament;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

/** Inviting friends (230): the phone book read through PIM, filtered, and an SMS sent through WMA. */
public class InviteFriendsTest {

    @Test
    public void contactsAreFilteredAndInvitedBySms() throws Exception {
        File book = File.createTempFile("contacts", ".txt");
        File outbox = File.createTempFile("outbox", ".txt");
        FileOutputStream out = new FileOutputStream(book);
        // Three entries, the second carrying an extra third field, and all three are expected in
        // the list.
        out.write("Anna;+15551234567\nBob;+15557654321;123\nBoris;+79161234567\n".getBytes("UTF-8"));
        out.close();
        System.setProperty("pim.contacts", book.getPath());
        System.setProperty("wma.outbox", outbox.getPath());
        ClientStartTest.start();
        InviteFriendsScreen invite;
        synchronized (ClientLock.getLock()) {
            ScreenRegistry.show(230, true);
            invite = (InviteFriendsScreen) ScreenRegistry.find(230);
        }
        for (int i = 0; i < 100 && invite.listModel.allItems.size() == 0; i++) {
            Thread.sleep(50);
        }
        synchronized (ClientLock.getLock()) {
            assertEquals(3, invite.listModel.allItems.size());
            ActionHandler over = new ActionHandler();
            over.showWindow();
            // Opening and closing another window checks that the loaded contacts survive the
            // invite screen being covered and shown again.
            over.close(0);
        }
        for (int i = 0; i < 100 && ScreenRegistry.current() != invite; i++) {
            Thread.sleep(50);
        }
        synchronized (ClientLock.getLock()) {
            assertEquals(3, invite.listModel.allItems.size());
            TextField filter = (TextField) ((Panel) ((FrameContainer) invite.content).getChild(1)).content;
            // "bo" matches both Bob and Boris, so the match ignores case.
            filter.setText("bo");
            filter.fire(13, filter);
            assertEquals(2, invite.listModel.items.size());
            // Item 1 of the filtered list is Boris, whose number is the one expected in the
            // outbox.
            ClientLock.focus(((ContactItem) invite.listModel.getItem(1)).view);
            invite.dispatchKey(8);
            invite.softKey(7);
            PaymentsTest.press(PaymentsTest.part(PaymentsTest.top(), 1));
        }
        for (int i = 0; i < 100 && outbox.length() == 0; i++) {
            Thread.sleep(50);
        }
        // The outbox line is the number, a tab, the formatted invite text and a newline.
        assertEquals("+79161234567\t" + Geometry.format("_invfriendssmstext", new String[] {Platform.userName(), "tournament-1.0.0.jar"}, true)
                + "\n", new String(Files.readAllBytes(outbox.toPath()), "UTF-8"));
    }
}
