/*
 * Holds fixed configuration tables as static arrays, with no methods of its own. Player types are
 * listed in playerNames, and their order sets which per-player column of the settings table
 * belongs to each player type. Each settings row gives a configuration-file key, a browser title,
 * a numeric type code, and the minimum, maximum and default values, all as strings; any further
 * entries are per-player values starting at index 6. Rows differ in length, from 6 entries up to
 * 28, so a player may have no column in a given row. settingFlags holds three rows of 27 integers
 * each, and nothing in this file reads them.
 */
package app.config;

/**
 * Every member is public static final, but only the array references are final, so code elsewhere
 * can still change their elements. The settings initializer reads playerNames by simple name, so
 * playerNames must stay declared above it: a forward reference in a static initializer fails to
 * compile. The device-name row builds player columns 0 to 21 with a bounds check on each index.
 * With the five current player names, index 7 fails the check playerNames.length > 7, falls back
 * to index 0, and yields "Player: Simple Start". That row therefore always has 6 + 22 = 28
 * entries, whatever the size of playerNames. Numeric limits such as "-1" to "39" or "0" to "100"
 * are strings and must be parsed by whoever uses them. String-valued rows leave min and max empty.
 * Some default or per-player entries hold comma-separated lists that are not split here, such as
 * the radio titles paired with stream addresses, or the LED names paired with LED commands.
 */
public class SettingsTable {

    // Player types: display name and an empty second field
    public final static String playerNames[][] = new String[][]{
            {"Player: Simple Start", ""},
            {"Player: AMPL-DAC Stereo", ""},
            {"Player: AMPL 8-ch Full", ""},
            {"Player: SPDIF Output", ""},
            {"Player: Sound Generator", ""}
    };

    // Three rows of 27 flag values each
    public final static int[][] settingFlags = {
            {
                    15, 15, 15, 15,
                    11, 11, 11, 11, 11, 11, 11, 11, 11,
                    1, 1, 1, 1, 1, 1, 1, 8,
                    15, 15, 15, 15, 15, 15
            },
            {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 1
            },
            {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 1, 0, 1, 0, 0,
                    0, 0, 0, 1, 1, 0
            }
    };

    // Settings table
    // Index:
    //  0:  setting name in the configuration file
    //  1:  browser title
    //  2:  type
    //  3:  minimum value
    //  4:  maximum value
    //  5:  default value
    //  6 and up: one value per player type, in the order of playerNames
    // For the device name, player indices beyond the table fall back to the first player name
    public final static String[][] settings = new String[][] {
            {"global|name_str", "Device Name", "7", "", "", "New Device",
                    playerNames[0][0],
                    playerNames[playerNames.length > 1 ? 1 : 0][0],
                    playerNames[playerNames.length > 2 ? 2 : 0][0],
                    playerNames[playerNames.length > 3 ? 3 : 0][0],
                    playerNames[playerNames.length > 4 ? 4 : 0][0],
                    playerNames[playerNames.length > 5 ? 5 : 0][0],
                    playerNames[playerNames.length > 6 ? 6 : 0][0],
                    playerNames[playerNames.length > 7 ? 7 : 0][0],
                    playerNames[playerNames.length > 8 ? 8 : 0][0],
                    playerNames[playerNames.length > 9 ? 9 : 0][0],
                    playerNames[playerNames.length > 10 ? 10 : 0][0],
                    playerNames[playerNames.length > 11 ? 11 : 0][0],
                    playerNames[playerNames.length > 12 ? 12 : 0][0],
                    playerNames[playerNames.length > 13 ? 13 : 0][0],
                    playerNames[playerNames.length > 14 ? 14 : 0][0],
                    playerNames[playerNames.length > 15 ? 15 : 0][0],
                    playerNames[playerNames.length > 16 ? 16 : 0][0],
                    playerNames[playerNames.length > 17 ? 17 : 0][0],
                    playerNames[playerNames.length > 18 ? 18 : 0][0],
                    playerNames[playerNames.length > 19 ? 19 : 0][0],
                    playerNames[playerNames.length > 20 ? 20 : 0][0],
                    playerNames[playerNames.length > 21 ? 21 : 0][0]},
            {"global|config_hide", "config", "0", "", "", "", "0", "1", "2", "3"},
            {"audio|ext_str", "SD Card Audio Format", "7", "", "", "mp3,m4a,aac,wav"},
            {"audio|out", "Audio Output Type", "6", "0", "2", "2", "1", "def", "def", "0", "def"},
            {"audio|a2dp_sink_str", "Bluetooth Input", "6", "", "", "", "def", "1", "1"},
            {"audio|vol", "Audio Output Volume", "7", "0", "100", "16"},
            {"audio|balance", "Stereo Balance", "7", "-16", "16", "0"},
            {"audio|spdif_pino", "SPDIF Output Pin", "4", "-1", "39", "-1", "def", "def", "def", "18"},
            {"mode|scan_pl", "Playlist Scanning", "7", "0", "2", "2"},
            {"mode|sort", "Playlist Sorting", "7", "0", "1", "0"},
            {"mode|save", "Playlist Auto Save", "6", "1", "5000", "100"},
            {"stream|text_str", "Internet Radio Title", "7", "", "", "70s on Radio,HIT RADIO FFH,BBC Radio,Classic Rock Florida,Smooth Jazz Florida,Magic Oldies Florida,RUSSIAN SONGS,Radio SKW,Hits South Florida,695 The Rock,Box UK Radio"},
            {"stream|url_str", "Internet Radio Stream", "6", "", "", "0n-80s.radionetz.de:8000/0n-70s.mp3,mp3.ffh.de/radioffh/hqlivestream.mp3,stream.live.vc.bbcmedia.co.uk/bbc_6music,us4.internet-radio.com:8258/stream,us4.internet-radio.com:8266/stream,uk4.internet-radio.com:8004/listen.pls,listen.rusongs.ru/ru-mp3-128,edge.audio.3qsdn.com/senderkw-mp3,us4.internet-radio.com:8197/listen.pls,radio.695therock.com:8000/listen.pls,uk7.internet-radio.com:8226/live.m3u"},
            {"audio|vol_corr_str", "Volume Correction", "6", "", "", "0,3", "def", "def", "def"},
            {"eq|en", "Equalizer Mode", "6", "0", "15", "0"},
            {"eq|pattern_str", "Equalizer Pattern", "6", "", "", "6|0|0|100|3000|6000,6|0|0,,6|0|0"},
            {"agc|en", "AGC Mode", "6", "0", "15", "0"},
            {"agc|pattern_str", "AGC Pattern", "4", "", "", "5|0.2|-24|6,3|0.5|-24|6,,3|0.5|-24|6"},
            {"agc|rate", "AGC Rate", "4", "20", "1000", "70"},
            {"seq|name_str", "Sequence Name", "7", "", "", "", "def", "def", "def"},
            {"seq|cmd_str", "Sequence Command", "6", "", "", "", "def", "def", "def"},
            {"seq|c_str", "Firmware Command", "7", "", "", "Stop,Play,Play/Stop,Input,Volume,Balance,EQ,EQ Low,EQ Mid,EQ High,EQ Pattern,AGC,AGC Pattern,Track,Track Position,Save Track,Remove File,Search,Playlist,Favorite,Select Stream,Brightness Limit,LED Signal Level Pattern,LED Spectrum Pattern,Deep Sleep,Restart,SSM3582,Generator Mode,Gen Freq1,Gen Level1,Gen Freq2,Gen Level2,Gen Sweep Duration"},
            {"pn|name_str", "Pin Name", "7", "", "", ""},
            {"pin|cmd_str", "Pin Command", "4", "", "", ""},
            {"alexa|en", "Alexa Enable", "7", "0", "1", "0"},
            {"alexa|name_str", "Alexa Device Name", "7", "", "", "player"},
            {"alexa|text_str", "Alexa Event", "6", "", "", "turn off,turn on"},
            {"alexa|data_str", "Alexa Action", "6", "", "", "c>0,c>1"},
            {"seq|udp_str", "UDP Command", "7", "", "", "UDP Test1,UDP Test2"},
            {"udp|text_str", "UDP Event", "6", "", "", "", "def", "def", "def", "def"},
            {"udp|data_str", "UDP Action", "6", "", "", "", "def", "def", "def", "def"},
            {"time|text_str", "Time Event", "6", "", "", ""},
            {"time|data_str", "Time Action", "6", "", "", ""},
            {"time|ntp_str", "Time Server", "6", "", "", "pool.ntp.org"},
            {"time|zone", "Time Zone", "6", "-12", "12", ""},
            {"time|dst", "Daylight Saving Time", "6", "-2", "1", ""},
            {"time|update", "Time Update", "6", "0", "1000", "6"},
            {"ind|text_str", "LED Name", "6", "", "", "", "def",
                    // AMPL-DAC-stereo
                    "Start,NoSD,WiFi,SoftAP,Scan,Sort,Ver,SD,SPDIF,Radio,BT,Error,UdpTX,UdpRX",
                    // AMPL 8-channel
                    "Start,NoSD,WiFi,SoftAP,Scan,Sort,Ver,SD,SPDIF,Radio,BT,Error,UdpTX,UdpRX",
                    // SPDIF output
                    "Start,NoSD,WiFi,SoftAP,Scan,Sort,Ver,SD,SPDIF,Radio,BT,Error,UdpTX,UdpRX"},
            {"ind|cmd_str", "LED Command", "6", "", "", "", "def",
                    // AMPL-DAC-stereo
                    "200000|3|0|1*2000|3|0|1*20|3|0|1,200000|1|0,2000|1,200000|1|0,20|1|0,20,20|1|0,#0,#2000,#2000,#20,200000|1|0,200000|1|0,202000|1|0",
                    // AMPL 8-channel
                    "100000|3|0|1*1000|3|0|1*10|3|0|1,100000|1|0,1000|1,100000|1|0,10|1|0,10,10|1|0,#0,#1000,#1000,#10,100000|1|0,100000|1|0,101000|1|0",
                    // SPDIF output
                    "200000|3|0|1*2000|3|0|1*20|3|0|1,200000|1|0,2000|1,200000|1|0,20|1|0,20,20|1|0,#0,#2000,#2000,#20,200000|1|0,200000|1|0,202000|1|0"},

            {"ind|mode", "Service LED Mode", "6", "0", "4", "4", "0"},
            {"ind|led_pino_str", "LED Pin", "4", "", "", "21"},
            {"2812|size", "WS2812 LED Strip Length", "6", "0", "1000", "1", "def", "329", "333", "329"},
            {"2812|br", "LED Strip Brightness", "6", "0", "255", "1", "def", "10", "20", "10"},
            {"ind|blink", "LED Blink", "4", "1", "10000", "10"},
            {"ind|lv_str", "LED Signal Level Pattern", "4", "", "", "", "",
                    "1,14,0,16,0,20",
                    "1,16,0,16,0,20",
                    "1,14,0,16,0,20"
            },
            {"ind|sp_str", "LED Spectrum Pattern", "4", "", "", "", "",
                    "3,15,0,15,20,5,0,1,80",
                    "3,15,0,9,20,5,0,1,80",
                    "3,15,0,15,20,5,0,1,80"},
            {"button|text_str", "Button Event", "6", "", "", "", "def", "101,10101,201,10201"},
            {"button|data_str", "Button Action", "6", "", "", "", "def", "c>4|*2,c>4|*2,c>4|*-2,c>4|*-2"},
            {"button|pini_str", "Button Pin", "4", "", "", "", "def", "32,33"},
            {"i2s|bclk_pino", "Ext I2S BCLK pin", "4", "-1", "39", "-1", "def", "5", "5"},
            {"i2s|wclk_pino", "Ext I2S WCLK pin", "4", "-1", "39", "-1", "def", "22", "22"},
            {"i2s|dout_pino", "Ext I2S DOUT pin", "4", "-1", "39", "-1", "def", "18", "18"},
            {"i2s|count", "Ext I2S dma buf_count", "4", "2", "16", "12"},
            {"i2s|len", "Ext I2S dma buf_len", "4", "16", "1024", "128"},
            {"i2s|count_spdif", "Ext I2S dma buf_count SPDIF", "4", "2", "16", "8"},
            {"i2s|len_spdif", "Ext I2S dma buf_len SPDIF", "4", "16", "1024", "128"},
            {"i2s_in|en", "Input I2S Enable", "4", "0", "1", "0", "def", "1", "1"},
            {"i2s_in|bclk_pini", "Input I2S BCLK pin", "4", "-1", "39", "-1", "def", "27", "27"},
            {"i2s_in|wclk_pini", "Input I2S WCLK pin", "4", "-1", "39", "-1", "def", "4", "4"},
            {"i2s_in|din_pini", "Input I2S DIN pin", "4", "-1", "39", "-1", "def", "12", "12"},
            {"i2s_in|count", "Input I2S dma buf_count", "4", "2", "16", "8"},
            {"i2s_in|len", "Input I2S dma buf_len", "4", "16", "1024", "128"},
            {"i2s_in|chunk", "Input I2S Chunk Size", "4", "1", "100000", "128"},
            {"i2s_in|srate", "Input I2S Sample Rate", "4", "0", "1000000", "0"},
            {"sd|sck_pino", "SD Card SCK pin", "4", "-1", "39", "-1", "def", "14", "14", "14"},
            {"sd|miso_pini", "SD Card MISO pin", "4", "-1", "39", "-1", "def", "2", "2", "2"},
            {"sd|mosi_pino", "SD Card MOSI pin", "4", "-1", "39", "-1", "def", "15", "15", "15"},
            {"sd|cs_pino", "SD Card CS pin", "4", "-1", "39", "-1", "def", "13", "13", "13"},
            {"sd|freq", "SD Card Frequency", "4", "1", "80", "80"},
            {"ssm3582|addr_str", "I2C SSM3582 Addresses", "4", "", "", "", "def", "def", "11,13,111,113"},
            {"i2c|freq", "I2C Frequency", "4", "10", "400", "50"},
            {"i2c|scl_pino_str", "I2C SCL pin", "4", "", "", "-1", "def", "def", "19,25"},
            {"i2c|sda_pino_str", "I2C SDA pin", "4", "", "", "-1", "def", "def", "23,26"},
            {"ssm3582|i2c_str", "I2C SSM3582 Init", "4", "", "", ""},
            {"wifi|pat_str", "WiFi Pattern", "4", "", "", ""},
            {"mode|debug", "Debug Mode", "4", "0", "1", "0"}
    };
}
