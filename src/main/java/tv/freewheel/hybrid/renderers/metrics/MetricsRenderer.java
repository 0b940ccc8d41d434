package tv.freewheel.hybrid.renderers.metrics;

import java.util.HashMap;

import tv.freewheel.hybrid.ad.AdInstance;
import tv.freewheel.hybrid.ad.interfaces.IConstants;
import tv.freewheel.hybrid.renderers.interfaces.IRenderer;
import tv.freewheel.hybrid.renderers.interfaces.IRendererContext;
import tv.freewheel.hybrid.utils.Logger;

public class MetricsRenderer implements IRenderer {

	private IRendererContext rendererContext;
	IConstants constants;
	
	/**
	 * Long.MIN_VALUE marks that no progress event has arrived yet; the first event's position
	 * becomes the baseline that playhead time is measured from.
	 */
	long firstPosition = Long.MIN_VALUE;
	long lastPosition = Long.MIN_VALUE;
	double playheadTime = -1;
	/**
	 * Highest quartile event already dispatched: -1 for none, then 1 to 4 for first quartile
	 * through complete.
	 */
	private int lastQuartile = -1;
	double duration = -1;

	public MetricsRenderer() {
		super();
	}
	
	@Override
	public void load(IRendererContext rendererContext) {
		logger.debug("MetricsRenderer init");
	    this.rendererContext = rendererContext;
	    constants = this.rendererContext.getConstants();
		this.rendererContext.setRendererCapability(constants.EVENT_AD_CLICK(), constants.CAPABILITY_STATUS_OFF());
		this.rendererContext.setRendererCapability(constants.EVENT_AD_QUARTILE(),constants.CAPABILITY_STATUS_ON());
		this.rendererContext.setRendererCapability(constants.EVENT_AD_FIRST_QUARTILE(),constants.CAPABILITY_STATUS_ON());
		this.rendererContext.setRendererCapability(constants.EVENT_AD_MIDPOINT(),constants.CAPABILITY_STATUS_ON());
		this.rendererContext.setRendererCapability(constants.EVENT_AD_THIRD_QUARTILE(),constants.CAPABILITY_STATUS_ON());
		this.rendererContext.setRendererCapability(constants.EVENT_AD_COMPLETE(),constants.CAPABILITY_STATUS_ON());
		duration = rendererContext.getAdInstance().getActiveCreativeRendition().getDuration();
		//Track progress only for ads with a duration
		if(duration > 0.){
			((AdInstance)this.rendererContext.getAdInstance()).getAdContext().addEventListener(constants.EVENT_PROGRESS_UPDATE(), progressListener);
		}
		this.rendererContext.dispatchEvent(constants.EVENT_AD_LOADED());
	}

	@Override
	public void start() {
		rendererContext.dispatchEvent(constants.EVENT_AD_STARTED());
		//Ads without a duration stop right away.
		if (duration <= 0.) { 
			this.stop();
		}
	}

	@Override
	public void pause() {
		logger.warn("ignore");
	}

	@Override
	public void resume() {
		logger.warn("ignore");
	}
	
	/**
	 *The criterion of stop is time passes duration and any seeking passing head or end are thought to be finished.
	 */
	@Override
	public void stop() {
		//Only do this for ad with duration 
		if (duration > 0.) { 
			((AdInstance)rendererContext.getAdInstance()).getAdContext().removeEventListener(constants.EVENT_PROGRESS_UPDATE(), progressListener);
			sendMissingQuartiles();
		} 
		rendererContext.dispatchEvent(constants.EVENT_AD_STOPPED());
	}

	@Override
	public void dispose() {		
	}

	@Override
	public double getDuration() {
		return -1;
	}

	@Override
	public double getPlayheadTime() {
		return playheadTime;
	}

	@Override
	public HashMap<String, String> getModuleInfo() {
		HashMap<String,String> moduleInfoMap = new HashMap<String,String>();
		moduleInfoMap.put( constants.INFO_KEY_MODULE_TYPE(), constants.MODULE_TYPE_RENDERER());
		return moduleInfoMap;
	}

	@Override
	public void resize() {
		logger.verbose("ignore");
	}

	protected Logger logger = Logger.getLogger(this);

	private tv.freewheel.hybrid.ad.interfaces.IEventListener progressListener = new tv.freewheel.hybrid.ad.interfaces.IEventListener(){
		@Override
		public void run (final tv.freewheel.hybrid.ad.interfaces.IEvent event) {
			
			// Position differences are compared directly with the rendition duration, so positions
			// must be in the same unit as that duration.
			long newPosition = (Long)event.getData().get(constants.TIME_POSITION_STRING());

			if (firstPosition == Long.MIN_VALUE) {
				firstPosition = newPosition;
			}
			else if (newPosition < firstPosition) {
				// If newPosition is smaller than firstPosition, likely someone has seek backwards to earlier than the very first event position
				// we don't count that.
				stop();
				return;
			}
			else if (newPosition < lastPosition) {
				// if newPosition is smaller than lastPosition, someone has seek backwards
				// just keep tracking
				lastPosition = newPosition;
				// Playhead time is left unchanged here; quartiles resume only once the position
				// moves forward again.
				return;
			}
			else {
				// newPosition is greater than first position and last position
				lastPosition = newPosition;
				//Completed if player seeked multiple times to pass through head and tail with duration used up
				if (duration > 0 && lastPosition - firstPosition > 0) {
					double newPlayheadTime = lastPosition - firstPosition;
					playheadTime = newPlayheadTime;
					// Events more than 3 past the duration send no quartiles here. The stop() that
					// follows fills them in anyway. Example: with duration 30 and first position
					// 100, position 108 gives progress 8/30 ≈ 0.27, which fires the first
					// quartile.
					if (playheadTime <= duration + 3) {
						sendQuartiles(playheadTime / duration);
					}		
					if (lastPosition - firstPosition >= duration) {
						// stop() removes this listener, so no later progress events reach it.
						stop();
					}
				}
			}	
		}
	};

	/**
	 * The lastQuartile guard fires each event at most once and in order. One call with progress 1
	 * sends all the remaining events in sequence.
	 */
	final void sendQuartiles(double progress) {
		if (progress >= .25 && lastQuartile < 1) {
			logger.debug("sendQuartiles "+ progress);
			rendererContext.dispatchEvent(constants.EVENT_AD_FIRST_QUARTILE());
			lastQuartile = 1;
		}
		if (progress >= .5 && lastQuartile < 2) {
			logger.debug("sendQuartiles "+ progress);
			rendererContext.dispatchEvent(constants.EVENT_AD_MIDPOINT());
			lastQuartile = 2;
		}
		if (progress >= .75 && lastQuartile < 3) {
			logger.debug("sendQuartiles "+ progress);
			rendererContext.dispatchEvent(constants.EVENT_AD_THIRD_QUARTILE());
			lastQuartile = 3;
		}
		// Complete fires at 99% progress, for example 29.7 of 30.
		if (progress >= .99 && lastQuartile < 4) {
			logger.debug("sendQuartiles "+ progress);
			rendererContext.dispatchEvent(constants.EVENT_AD_COMPLETE());	
			lastQuartile = 4;
		}
	}
	private void sendMissingQuartiles() {
		logger.debug("sendMissingQuartiles");
		sendQuartiles(1.);
	}

}
