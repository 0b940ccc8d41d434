/*
 * Builds the home screen's data from two independent background loads. One home request yields the
 * carousel leads, filtered to the device class, plus the programs of the first menu; one schedule
 * request is converted to games. Each lead is mapped to a UI lead by its type code, and one
 * ProgramConverter is shared between lead programs and menu programs within a load. A lead whose
 * type is unknown, or whose typed payload is missing, is dropped rather than shown half-filled.
 */
package com.garlavo.btn2go.manager;

import android.app.Activity;
import android.content.Context;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.nlservices.bean.BTNDLMenu;
import com.garlavo.btn2go.application.nlservices.bean.BTNDynamicLead;
import com.garlavo.btn2go.application.nlservices.request.BTNGameScheduleRequest;
import com.garlavo.btn2go.application.nlservices.request.BTNHomeRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNHomeResponse;
import com.garlavo.btn2go.bean.UIDLContainer;
import com.garlavo.btn2go.bean.UIDynamicLead;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.dao.converter.GameConverter;
import com.garlavo.btn2go.dao.converter.ProgramConverter;
import com.garlavo.btn2go.dao.mapper.ChannelMapper;
import com.garlavo.btn2go.request.DataLoader;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The home page's content (/home): the lead carousel (the leads meant for this kind of device)
 * with the videos of the first video section, and today's games (/schedule).
 */
public class HomeContentManager extends DataLoader {

    public HomeContentManager(Context context, TaskHost taskHost) {
        super(context, taskHost);
    }

    public void loadDynamicLeads(ResultCallback<UIDLContainer> callback, Activity activity) {
        // Read on the calling thread before the work starts, so the Activity is not touched from
        // the background. On a tablet, for example, a lead with tabletEnable false is skipped even
        // though it converts fine.
        final boolean tablet = DeviceUtils.isTablet(activity);
        load(callback, false, new Callable<UIDLContainer>() {
            @Override
            public UIDLContainer call() throws Exception {
                BTNHomeRequest request = new BTNHomeRequest();
                request.setReduce(true);
                BTNHomeResponse home = AppContainer.ApiManager.getInstance().execute(request);
                ProgramConverter programs = new ProgramConverter();
                List<UIDynamicLead> leads = new ArrayList<UIDynamicLead>();
                // A response without leads still produces a container, with an empty lead list,
                // and the response order of leads is kept.
                if (home.getDynamicLead() != null) {
                    for (BTNDynamicLead lead : home.getDynamicLead()) {
                        UIDynamicLead ui = convert(lead, programs);
                        // Conversion runs before the device check, so every lead is converted even
                        // when it is then filtered out.
                        if (ui != null && (tablet ? lead.isTabletEnable() : lead.isPhoneEnable())) {
                            leads.add(ui);
                        }
                    }
                }
                UIDLContainer container = new UIDLContainer();
                container.setDynamicLeads(leads);
                List<BTNDLMenu> menus = home.getMenus();
                // Only the first menu contributes programs. With no menus the program list is
                // empty, never null.
                if (menus != null && !menus.isEmpty()) {
                    container.setPrograms(programs.convert(menus.get(0).getPrograms()));
                } else {
                    container.setPrograms(new ArrayList<UIProgram>());
                }
                return container;
            }
        });
    }

    /**
     * Today's games.
     */
    public void loadGames(ResultCallback<List<UIGame>> callback) {
        load(callback, false, new Callable<List<UIGame>>() {
            @Override
            public List<UIGame> call() throws Exception {
                // The whole schedule goes through one converter call; no device or type filtering
                // applies to games.
                return GameConverter.convert(AppContainer.ApiManager.getInstance().execute(new BTNGameScheduleRequest(null)).getGames());
            }
        });
    }

    /**
     * Null for a lead of an unknown type.
     */
    private static UIDynamicLead convert(BTNDynamicLead lead, ProgramConverter programs) {
        // Common text fields are copied before the type is examined, so a null return discards
        // them together with the half-built object.
        UIDynamicLead ui = new UIDynamicLead();
        ui.setTitle(lead.getTitle());
        ui.setSubTitle(lead.getSubTitle());
        ui.setDescription(lead.getDescription());
        ui.setLink(lead.getLink());
        switch (lead.getType()) {
            case BTNDynamicLead.TYPE_GAME:
                if (lead.getGame() == null) {
                    return null;
                }
                UIGame game = GameConverter.convert(lead.getGame());
                ui.setType(UIDynamicLead.Type.GAME);
                ui.setGame(game);
                // The game's logo is reused as the lead image, and the game's access type decides
                // how the lead is gated.
                ui.setImage(game.getLogo());
                ui.setAccessType(game.getAccessType());
                break;
            case BTNDynamicLead.TYPE_PROGRAM:
                if (lead.getProgram() == null) {
                    return null;
                }
                ui.setType(UIDynamicLead.Type.PROGRAM);
                ui.setProgramDetail(programs.convert(lead.getProgram()));
                // The image comes from the raw program, while the access type comes from the
                // converted detail.
                ui.setImage(lead.getProgram().getBigImage());
                ui.setAccessType(ui.getProgramDetail().getAccessType());
                break;
            case BTNDynamicLead.TYPE_CHANNEL:
                if (lead.getChannel() == null) {
                    return null;
                }
                ui.setType(UIDynamicLead.Type.CHANNEL);
                // Each channel lead gets a fresh ChannelMapper.
                ui.setChannel(new ChannelMapper().convert(lead.getChannel()));
                ui.setAccessType(ui.getChannel().getAccessType());
                break;
            // Link leads need no payload and are marked free.
            case BTNDynamicLead.TYPE_LINK:
                ui.setType(UIDynamicLead.Type.LINK);
                ui.setAccessType(AccessibleContent.AccessType.FREE);
                break;
            // The type code one above TYPE_LINK is handled as a subscription lead: it needs no
            // payload and is marked PLUS.
            case BTNDynamicLead.TYPE_LINK + 1:
                ui.setType(UIDynamicLead.Type.SUBSCRIPTION);
                ui.setAccessType(AccessibleContent.AccessType.PLUS);
                break;
            // Any other type code drops the lead.
            default:
                return null;
        }
        return ui;
    }
}
