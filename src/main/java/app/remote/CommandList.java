/*
 * Provides a static, mutable list of command name strings, filled once when the class loads and
 * grouped by prefix into folder, report, appAction and uiAction commands.
 */
package app.remote;

import java.util.ArrayList;
import java.util.List;

/**
 * 命令代码
 *
 */
public class CommandList {
    /**
     * Public and unsynchronized; entries keep the order in which the static block adds them, 21 in
     * all.
     */
    public static List<String> commands = new ArrayList<String>();

    static {
        commands.add("cmd.folder.getAllFolderID");
        commands.add("cmd.folder.getFolderInfo");
        commands.add("cmd.folder.getFolderAppList");
        commands.add("cmd.folder.getFolderAdvAppList");
        commands.add("cmd.folder.selfUpgrade");
        commands.add("cmd.folder.showDetailCard");
        commands.add("cmd.report.string");
        commands.add("cmd.report.map");
        commands.add("cmd.appAction.removeApp");
        commands.add("cmd.appAction.installApp");
        commands.add("cmd.appAction.getDownloadInfoList");
        commands.add("cmd.appAction.getDownloadInfoAll");
        commands.add("cmd.appAction.exposure");
        commands.add("cmd.appAction.exposureFail");
        commands.add("cmd.appAction.click");
        commands.add("cmd.uiAction.startAbout");
        // The termAgree and adv.control groups each pair a get command with a listen command.
        commands.add("cmd.uiAction.termAgree.get");
        commands.add("cmd.uiAction.termAgree.listen");
        commands.add("cmd.uiAction.adv.control.get");
        commands.add("cmd.uiAction.adv.control.listen");
        commands.add("cmd.uiAction.folder.close");
    }
}
