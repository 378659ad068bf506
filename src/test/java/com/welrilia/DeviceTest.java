/*
 * Feeds the device SDK raw bytes with PutDatas and captures what its listeners report. A version
 * reply is sent in three pieces, and the version listener fires with the parsed version and
 * release date. The upgrade test writes an image file tagged with the device type read from that
 * reply. It asks for the upgrade order, feeds an acknowledgement, and checks the first block
 * request. The calorie test checks the resting estimate for each sex against its formula.
 */
package com.welrilia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The device SDK reassembles a version reply that arrives in three pieces, and upgrades from it. */
public class DeviceTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The listener writes into a one-element array, so this returns null if the pieces never make
     * a whole reply.
     */
    private static DeviceVersion readVersion(Device device) {
        DeviceVersion[] read = new DeviceVersion[1];
        device.SetReadVersionListener(version -> read[0] = version);
        device.PutDatas(new int[]{0xeb, 0x90, 0x15, 0x41, 0x01, 0x00});
        device.PutDatas(new int[]{0x0F, 0x42, 0x42, 0x00, 0x00, 0x00, 0x00, 0x2A, 0x00, 0x14, 0xAA, 0x08,
                0x00, 0x27, 0x62, 0x01, 0x02, 0x03, 0x04, 0x05});
        device.PutDatas(new int[]{0x0, 0x02, 0x20, 0x41, 0x63, 0x10, 0x03, 0x0, 0x0, 0x09,
                0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF,
                0x02, 0x16, 0x43, 0x08, 0x12, 0x14, 0x20});
        return read[0];
    }

    @Test
    public void versionReplyIsParsedFromItsPieces() {
        DeviceVersion version = readVersion(new Device("key"));
        assertEquals("V1.6.4.3", version.getVersion());
        assertEquals("2014-12-08", version.getReleasedate());
    }

    @Test
    public void theUpgradeStartAcknowledgementAsksForTheFirstBlock() throws Exception {
        Device device = new Device("key");
        DeviceVersion version = readVersion(device);
        byte[] image = new byte[1616];
        // The high nibble of byte 1601 carries the device type from the version reply, so the
        // image matches the device it is sent to.
        image[1601] = (byte) (version.getDevicetype() << 4);
        File file = folder.newFile("upgrade.bin");
        Files.write(file.toPath(), image);
        // The acknowledgement below is what makes the upgrade listener fire; the array keeps the
        // request it reports.
        FirmwareUpgrade[] asked = new FirmwareUpgrade[1];
        device.SetFirmwareUpgradeListener(upgrade -> asked[0] = upgrade);

        assertEquals(0, device.GetUpgradeOrder(file).getState());
        device.PutDatas(new int[]{0xeb, 0x90, 0x12, 0x0, 0x01, 0x0, 0x0f, 0x42, 0x42, 0x56, 0x78, 0x9A, 0xBC, 0x03,
                0x0, 0x04, 0xB7, 0x6F, 0x0, 0x0});

        byte[] block = asked[0].get_up_order();
        // A 512-byte block plus 10 bytes of framing.
        assertEquals(512 + 10, block.length);
        assertEquals((byte) 0xEE, block[0]);
        assertEquals((byte) 0xFF, block[1]);
        assertEquals(4, block[7]); // blocks left: 1616 bytes make 4
    }

    @Test
    public void theRestingFloorUsesTheFormulaOfTheWearersSex() {
        CaloriesEstimation estimation = new CaloriesEstimation(); // 30 years, 60 kg, 1.8 m, at rest
        estimation.setSex(0);
        // Sex 0 uses the first set of coefficients and sex 1 the second; dividing by 86400 turns a
        // daily figure into one per second, scaled by 1.1.
        assertEquals((13.75 * 60 + 5 * 180 - 6.76 * 30 + 66) * 1.1 / 86400, estimation.process(), 1e-9);
        estimation.setSex(1);
        assertEquals((9.56 * 60 + 1.85 * 180 - 4.68 * 30 + 665) * 1.1 / 86400, estimation.process(), 1e-9);
    }
}
