package ag.obraria.avvplayer.player.chromecast

import ag.obraria.avvplayer.config.AVVConfigItem

class AVVCasting(val chromecast: Chromecast = Chromecast()) : AVVConfigItem<AVVCasting>
